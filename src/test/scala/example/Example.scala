package example

import java.io.FileInputStream

import scala.collection.JavaConverters._

import org.yaml.snakeyaml.Yaml

import insight.io.ast._
import insight.io.link._
import insight.io.mask.Mask
import insight.iocache._
import insight.iohelp._

/**
 * Does a caller's part: parses a vnet manifest and an authors file with SnakeYAML, fills the
 * caches with a few nodes under the system subnet, and prints what the library computes from them.
 *
 * Usage: Example <vnet.yaml> <authors.yaml>
 */
object Example {

  def load(file: String): Seq[AnyRef] = {
    val in = new FileInputStream(file)
    try new Yaml().loadAll(in).asScala.toList finally in.close()
  }

  def meta(annotations: (String, Option[String])*) = Meta(Src("example", 1), annotations)

  def main(args: Array[String]): Unit = {
    val Array(vnetFile, authorsFile) = args

    val vnet = Manifests.vnet.marshall(load(vnetFile).head)
    val authors = load(authorsFile).flatMap {
      case list: java.util.List[_] => list.asScala.map(a => Authors.marshall(a.asInstanceOf[AnyRef]))
      case doc                     => Seq(Authors.marshall(doc))
    }.toSet

    val subnet = Manifests.systemSubnet(vnet)
    val manifests = ManifestCache(Set(subnet), Set(vnet))
    val authorCache = AuthorCache(authors)

    // A few nodes, the way a compiler would hand them over: an Object with a Text child that
    // links to the Model, a Model, a Claim and an Assert on it.
    val text = Text("$.Source.Intro", meta(),
      Seq(Left("Built on "), Right(TextLink("the engine", LinkRef("Engine")))))
    val roots = Seq(
      Object("$.Source", meta("name" -> Some("Source Book"), "seo" -> Some("books, sources"), "@ann" -> None),
        Mask.Book, Nil, Nil, Seq(TreeLink(text.pk)), Nil),
      Model("$.Engine", meta("stub" -> None), Mask.Model, Nil, Nil, Nil, Nil),
      Claim("$.CarbonClaim", meta(), Nil),
      Assert("$.Verdict", meta(), Mask.Assume, Assert.Assume, LinkRef("CarbonClaim"), None))
    val partition = AstCachePartition(roots, (roots :+ text).map(n => Ast.pk(n) -> n).toMap)
    val store = partition.asSubnetStore(manifests.requireSubnet(subnet.id))
    val ast = AstCache(Map(subnet.id -> store))

    // The compiler's link pass: each node's link refs, named relative to the subnet.
    val links = store.nodes.values.toSeq.flatMap { node =>
      val refs = Ast.linkRefs(node)
      if (refs.isEmpty) None else Some(Ast.pk(node) -> refs.map(r => Path.key(Seq(subnet.id, r.pk))))
    }.toMap
    val linkCache = LinkCache(Map(subnet.id -> LinkCachePartition(links, LinkCache.EmptyPartitionedXrefDb)))

    implicit val resolve: LinkedAstCache = LinkedAstCache(ast, linkCache)
    val annotations = AnnotationCache(ast)

    println(s"vnet ${vnet.id} (${vnet.name}) on ${vnet.hosts.toSeq.sorted.mkString(", ")}")
    println(s"  by host demo.example: ${manifests.vnetByHost("demo.example").map(_.id)}")
    vnet.routes.toSeq.sortBy(_._1).foreach { case (path, route) => println(s"  route $path -> $route") }
    authorCache.authors.toSeq.sortBy(_.username).foreach { a =>
      println(s"author ${a.username} <${a.email}> ${a.fullname}, created ${a.createdAtMs}")
    }
    println(s"  token @ann-f00d-1: ${authorCache.getByAuthToken("@ann-f00d-1").map(_.username)}")

    val root = resolve.as[Space](subnet.id)
    println(s"store root ${root.pk}: ${annotations.require(root).name}, mask ${root.mask.label}")
    println(s"  children: ${root.children.map(_.pk).mkString(", ")}")
    println(s"  includes: ${Edges.declared(root).includes.map(_.pk).mkString(", ")}")

    for (child <- resolve(root, root.children)) {
      val anns = annotations.require(child.node)
      val entry = Index.content(child.pk, child.node, anns, NullPropCache.require(vnet.id, child.pk))
      println(s"  ${child.pk}: name '${anns.name}', index ${entry.map(e =>
        s"${e.mask.label}/${e.style} seo=${e.seo.toSeq.sorted.mkString("|")} stub=${e.isStub}")}")
      for (ref <- Ast.linkRefs(child.node)) println(s"    ${ref.pk} -> ${resolve(child.node, ref).pk}")
    }

    val source = resolve.as[Object]("$.Source")
    for (Link.Node(t: Text) <- resolve(source, source.children); ref <- Ast.linkRefs(t)) {
      println(s"  text ${t.pk} links '${ref.pk}' -> ${resolve(t, ref).pk}")
    }
  }
}
