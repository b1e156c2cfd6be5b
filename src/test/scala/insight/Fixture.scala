package insight

import org.junit.jupiter.api.Assertions.assertThrows
import org.yaml.snakeyaml.Yaml

import insight.io.ast._
import insight.io.link._
import insight.io.mask.Mask
import insight.iocache._
import insight.iohelp.{Ast, Path}

/**
 * Test helpers: node metadata, parsed YAML, caught errors, and a small site of linked nodes.
 */
object Fixture {
  def meta(annotations: Annotation*): Meta = Meta(Src("test", 1), annotations)
  def yaml(text: String): AnyRef = new Yaml().load[AnyRef](text)
  def fails[E <: Throwable](kind: Class[E])(f: => Any): E = assertThrows(kind, () => { f; () })
  def tl(pks: String*): Seq[TreeLink] = pks.map(TreeLink)
  def partition(nodes: AstNode*) = AstCachePartition(nodes, nodes.map(n => Ast.pk(n) -> n).toMap)

  /**
   * The AST and link caches over the nodes as a compiler fills them: a link ref names a node of
   * its own subnet.
   */
  def linked(nodes: AstNode*): LinkedAstCache = {
    val bySubnet = nodes.groupBy(n => Path.subnetId(Ast.pk(n)))
    LinkedAstCache(
      AstCache(bySubnet.map { case (s, ns) => s -> partition(ns: _*) }),
      LinkCache(bySubnet.map { case (s, ns) => s -> LinkCachePartition(
        ns.map(n => Ast.pk(n) -> Ast.linkRefs(n).map(r => s"$s.${r.pk}")).filter(_._2.nonEmpty).toMap,
        LinkCache.EmptyPartitionedXrefDb) }))
  }

  // A claim with a text and one edge group of each kind, two asserts on it, a model and a line.
  val text = Text("$s.C.t", meta(), Seq(Left("see "), Right(TextLink("m", LinkRef("M")))))
  val assume = Assert("$s.A1", meta(), Mask.Assume, Assert.Assume, LinkRef("C"), None)
  val reject = Assert("$s.A2", meta(), Mask.Reject, Assert.Reject, LinkRef("C"), Some(LinkRef("M")))
  val model = Model("$s.M", meta(), Mask.Model, Nil, Nil, Nil, Nil)
  val line = Line("$s.L", meta(), Nil, Nil, tl(assume.pk, model.pk))
  val groups = Seq(Edge.Includes -> Seq("A1", "A2", "M"), Edge.Extends -> Seq("M"), Edge.Applies -> Seq("A1"),
    Edge.Inserts -> Seq("A2"), Edge.Embeds -> Seq("M")).map { case (kind, targets) =>
      val items = targets.zipWithIndex.map { case (to, i) => ListItem(s"$$s.C.$kind.$i", meta(), LinkRef(to)) }
      (EdgeGroup(s"$$s.C.$kind", meta(), kind, tl(items.map(_.pk): _*)), items)
    }
  val claim = Claim("$s.C", meta(), tl(text.pk), edges = tl(groups.map(_._1.pk): _*))
  implicit val site: LinkedAstCache =
    linked(Seq(text, claim, assume, reject, model, line) ++ groups.flatMap(g => g._1 +: g._2): _*)
}
