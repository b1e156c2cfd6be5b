/*
 * Tests the subnet-partitioned AST caches and their neighbours. The first group of tests covers
 * asSubnetStore, which wraps a partition's nodes in a Space root, Mount nodes and an auto-built
 * Includes group taken from the manifest. The next group covers lookups by key or path and their
 * error messages, and the vnet-partitioned derived-edge cache. The last tests cover the
 * case-insensitive cache and the annotation cache built on an AstCache.
 */
package insight.iocache

import java.io.ByteArrayOutputStream

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.ast._
import insight.io.edge.DerivedEdge
import insight.io.link._
import insight.io.manifest._
import insight.io.mask.Mask
import insight.io.xref.TypeRequirement

class AstCacheTest {

  /**
   * The manifest's title, seo terms, doc id, attribution and used subnet "$lib" each show up in
   * the root's meta or as a node in buildsTheSubnetStore.
   */
  val manifest = SubnetManifest("$net", "Net", Some("Title"), None, None, "net", Some("terms"), Some("doc1"), None,
    Mask.Root, SubnetTheme.Default, true, Nil, "v", Set(UseSubnet("$lib", "v")), Set.empty, Set("v"),
    attributions = Seq("@ann"))
  val obj = Object("$net.O", meta("name" -> Some("Obj")), Mask.Book, Nil, Nil, Nil, Nil)
  val model = Model("$net.M", meta(), Mask.Model, Nil, Nil, Nil, Nil)
  val claim = Claim("$net.C", meta(), Nil)
  val scope = Scope("$net.S", meta(), LinkRef("X"))
  /**
   * Captures what f prints to Console by swapping the output stream only for the call.
   */
  def out(f: => Unit): String = { val o = new ByteArrayOutputStream; Console.withOut(o)(f); o.toString }

  @Test def buildsTheSubnetStore(): Unit = {
    val store = partition(obj, scope, model, claim).asSubnetStore(manifest)
    val root = store.nodes("$net").asInstanceOf[Space]
    assertEquals(Meta(Src("net/Manifest", 0, Some(MediaSrc.GdocSrc("doc1"))), Seq("index" -> None,
      "name" -> Some("Net"), "title" -> Some("Title"), "seo" -> Some("terms"), "@ann" -> None)), root.meta)
    // Scope nodes go to scopes and the other nodes to children, keeping the order the partition
    // listed them in.
    assertEquals((Mask.Root, tl("$net.S"), tl("$net.O", "$net.M", "$net.C")), (root.mask, root.scopes, root.children))
    assertEquals(Mount("$net.$lib", root.meta, TreeLink("$lib")), store.nodes("$net.$lib"))
    // The four given nodes stay first in roots. The Mount and then the Space are appended after
    // them, and reverse puts the Space first. The generated edge group and its items are in nodes
    // but not in roots.
    assertEquals(Seq(root.pk, "$net.$lib"), store.roots.drop(4).map(insight.iohelp.Ast.pk).reverse)
    // Without a declared edge group the root gets exactly one edge: an Includes group whose items
    // link to O and M but not to the claim.
    val Seq(TreeLink(groupPk)) = root.edges
    val group = store.nodes(groupPk).asInstanceOf[EdgeGroup]
    assertEquals(Edge.Includes, group.kind)
    assertEquals(Seq(ListItem(group.items(0).pk, meta(), LinkRef("O")), ListItem(group.items(1).pk, meta(), LinkRef("M"))),
      group.items.map(i => store.nodes(i.pk)))
    // Generated groups and items get keys under "$net.~", so they cannot collide with source keys.
    assertTrue(groupPk.startsWith("$net.~") && group.items.forall(_.pk.startsWith("$net.~")))
  }

  /**
   * A declared Includes or Inserts group replaces the auto group. The four nodes are O, G, the
   * Space and the Mount.
   */
  @Test def autoIncludesOnlyWithoutIncludesOrInserts(): Unit = {
    for (kind <- Seq(Edge.Includes, Edge.Inserts)) {
      val declared = EdgeGroup("$net.G", meta(), kind, Nil)
      val store = partition(obj, declared).asSubnetStore(manifest)
      assertEquals(tl("$net.G"), store.nodes("$net").asInstanceOf[Space].edges)
      assertEquals(4, store.nodes.size)
    }
    // An Extends group does not count, so the auto Includes group is still added after it, giving
    // two edges.
    val extendz = EdgeGroup("$net.G", meta(), Edge.Extends, Nil)
    val root = partition(obj, extendz).asSubnetStore(manifest).nodes("$net").asInstanceOf[Space]
    assertEquals((2, tl("$net.G")), (root.edges.size, root.edges.take(1)))
    assertEquals(tl("$net.O"), root.children)
    // With only a claim there is nothing to auto-include, so no group is made at all.
    assertEquals(Nil, partition(claim).asSubnetStore(manifest).nodes("$net").asInstanceOf[Space].edges)
  }

  @Test def partitionLookups(): Unit = {
    val part = partition(obj, claim)
    // A partition is searched by a full key or by path segments. require throws where get gives
    // None.
    assertEquals((Some(obj), Some(obj), claim), (part.get("$net.O"), part.get(Seq("$net", "O")), part.require(Seq("$net", "C"))))
    assertEquals(claim, part.requireAs[Claim]("$net.C"))
    assertTrue(fails(classOf[IoCacheError])(part.requireAs[Claim]("$net.O")).getMessage.startsWith(
      "Invalid value found for require[insight.io.ast.package$Claim]($net.O): Found insight.io.ast.package$Object"))
    assertEquals("Required value $net.X not found", fails(classOf[IoCacheError])(part.require("$net.X")).getMessage)
    assertEquals("Required value $net.X not found", fails(classOf[IoCacheError])(part.requireAs[Claim]("$net.X")).getMessage)

    val ast = AstCache(Map("$net" -> part))
    // AstCache.get returns the node paired with the id of the partition it came from.
    assertEquals(Some(PkCache.Value(obj, "$net")), ast.get("$net.O"))
    // The two-argument form names the partition first. An unknown partition yields None rather
    // than an error.
    assertEquals((None, None), (ast.get("$net.X"), ast.get("$x", "$x.O")))
    assertEquals((obj, claim, part), (ast.require("$net.O"), ast.requireAs[Claim]("$net", "$net.C"), ast.requirePartition("$net")))
    assertTrue(fails(classOf[IoCacheError])(ast.requireAs[Claim]("$net.O")).getMessage.startsWith("Invalid node found"))
    assertEquals("Required node $net.X not found", fails(classOf[IoCacheError])(ast.require("$net.X")).getMessage)
    assertEquals("Required partition $x not found", fails(classOf[IoCacheError])(ast.requirePartition("$x")).getMessage)
    // A key without the leading "$" is rejected even by get, before any partition is chosen.
    assertEquals("Invalid absolute path key: net.O", fails(classOf[IoCacheError])(ast.get("net.O")).getMessage)
    assertEquals("Invalid absolute path: List(net, O)",
      fails(classOf[IoCacheError])(PkCache.subnetPartitionId(List("net", "O"))).getMessage)

    val xrefs = XrefCache(Map("$net" -> XrefCachePartition(Map("$net.O" -> Set(("$net.C", TypeRequirement.IsClaim))))))
    assertEquals(Set(("$net.C", TypeRequirement.IsClaim)), xrefs.require("$net.O"))
    val links = LinkCache(Map("$net" -> LinkCachePartition(Map("$net.O" -> Seq("$net.C")), Map.empty)))
    assertEquals(Seq("$net.C"), links.require("$net.O"))
    // print with a subnet id prints only that subnet's partition.
    val printed = out(AstCache(Map("$net" -> part, "$lib" -> partition())).print("AST", "$net"))
    assertTrue(printed.contains("AST") && printed.contains("SUBNET $net:\n\t$net.O") && !printed.contains("$lib"))
  }

  @Test def vnetPartitionedLookups(): Unit = {
    val edges = Set(DerivedEdge(TreeLink("$net.C"), DerivedEdge.ClaimToAssert))
    val derived = DerivedEdgeCache(Map("v" -> DerivedEdgeCachePartition(Map("$net.O" -> edges, "$lib.O" -> Set.empty))))
    assertEquals(Some(PkCache.Value(edges, "v")), derived.get("v", "$net.O"))
    assertEquals(edges, derived.require("v", "$net.O"))
    assertEquals("Required node $net.X not found in partition v",
      fails(classOf[IoCacheError])(derived.require("v", "$net.X")).getMessage)
    // A missing vnet and a missing node fail with different messages, so a caller can tell which
    // lookup failed.
    assertEquals("Vnet w not present in cache, pk=$net.O", fails(classOf[IoCacheError])(derived.require("w", "$net.O")).getMessage)
    val printed = out(derived.print("DERIVED", "v", "$net"))
    assertTrue(printed.contains("VNET v:\n\t$net.O") && !printed.contains("$lib.O"))
  }

  @Test def caseInsensitiveCache(): Unit = {
    val cache = CaseInsensitiveAstCache(Map("$net" -> CaseInsensitiveAstCachePartition(partition(obj, claim))))
    assertEquals(obj, cache.require("$net.O"))
    assertEquals(Some(PkCache.Value(claim, "$net")), cache.get("$net.C"))
    // The ordering ignores case entirely but still orders distinct letters alphabetically, so "a"
    // comes before "B".
    assertEquals(0, CaseInsensitivePkMap.PathKeyOrdering.compare("$net.AbC", "$NET.aBc"))
    assertTrue(CaseInsensitivePkMap.PathKeyOrdering.compare("$net.a", "$net.B") < 0)
    // Keys differing only in case are one entry, and the later insert wins: size 1, value 2.
    val map = CaseInsensitivePkMap.empty[Int] + ("$net.A" -> 1) + ("$NET.a" -> 2)
    assertEquals((1, Some(2)), (map.size, map.get("$Net.A")))
  }

  @Test def annotationCache(): Unit = {
    val cache = AnnotationCache(AstCache(Map("$net" -> partition(obj, claim))))
    assertEquals("Obj", cache.require("$net.O").name)
    // The claim has no name annotation, so its name falls back to the key's last segment, "C".
    assertEquals("C", cache.require(claim).name)
    assertEquals(insight.iohelp.Annotations(Seq("$net", "O"), Seq("name" -> Some("Obj"))), cache.require(obj))
    assertEquals(("Obj", "C"), (cache.borrow("$net.O")(_.name), cache.borrow(claim)(_.title)))
    // borrow fails on the missing key before f is ever called.
    fails(classOf[IoCacheError])(cache.borrow("$net.X")(_ => fail("f ran without a node")))
  }
}
