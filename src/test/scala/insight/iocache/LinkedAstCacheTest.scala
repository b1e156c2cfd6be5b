/*
 * Tests LinkedAstCache over the Fixture site: resolving keys, tree links and a node's link refs
 * through that node's entry in the link cache, and the errors when an entry lacks a ref.
 */
package insight.iocache

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.ast._
import insight.io.link._
import insight.iohelp.Link.Resolved

class LinkedAstCacheTest {

  @Test def resolvesThroughTheNodesLinkMap(): Unit = {
    assertEquals(claim, site("$s.C"))
    assertEquals(model, site.as[Model]("$s.M"))
    assertEquals(Resolved("$s.C.t", "$s", text), site(TreeLink("$s.C.t")))
    assertEquals(Seq(assume, model), site.as[AstNode](line.children))
    // join returns the node with a map from each of its link refs to the resolved target.
    val (node, links) = site.join(reject.pk)
    assertEquals(reject, node)
    assertEquals((Resolved("$s.C", "$s", claim), Resolved("$s.M", "$s", model)), (links(LinkRef("C")), links(LinkRef("M"))))
    assertEquals(Resolved("$s.M", "$s", model), site(reject, reject.basis.get))
    assertEquals(model, site.as[Model](text, LinkRef("M")))
    assertEquals(text, site.as[Text](claim, TreeLink(text.pk)))
    assertEquals(Seq(assume, model), site.as[AstNode](line, line.children))
    // Applying the cache to a node gives a resolver that is scoped to that node's links.
    assertEquals(Resolved("$s.A1", "$s", assume), site(line)(TreeLink("$s.A1")))
  }

  @Test def failsOnALinkTheNodeDoesNotHold(): Unit = {
    // The claim holds no "M" ref; only the text and the reject assert do.
    assertEquals("Internal link error, key M not found in NodeLocalLinkCache",
      fails(classOf[IoCacheError])(site(claim, LinkRef("M"))).getMessage)
    fails(classOf[IoCacheError])(site(text, TreeLink("$s.M")))
    // Refs past the stored targets are not in the map.
    val unfilled = linked(assume, claim).copy(links = LinkCache(Map("$s" -> LinkCachePartition(Map.empty, Map.empty))))
    fails(classOf[IoCacheError])(unfilled(assume, assume.claim))
  }

  @Test def linkCachePartitionByLinkRef(): Unit = {
    val part = LinkCachePartition(Map("$s.A1" -> Seq("$s.C")), Map("$s" -> Set(("$s.A1", "$s.C", insight.io.xref.TypeRequirement.IsClaim))))
    // A LinkRef is looked up by its pk string, so here it must be an absolute key.
    assertEquals((Some(Seq("$s.C")), Seq("$s.C")), (part.get(LinkRef("$s.A1")), part.require(LinkRef("$s.A1"))))
    assertEquals(None, part.get(LinkRef("$s.C")))
    fails(classOf[IoCacheError])(part.require(LinkRef("$s.C")))
  }
}
