/*
 * Tests the Ast helpers over each node shape: field access by role, tree links and link refs in
 * field order, masks, enum keys, and the predicates that sort nodes into line items, countable,
 * indexable and redirect nodes.
 */
package insight.iohelp

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.ast._
import insight.io.link._
import insight.io.mask.Mask

class AstTest {

  /**
   * Claim's tree-link fields are text, scopes, children and edges in this order, as treeLinks
   * shows.
   */
  val claim = Claim("$s.C", meta("name" -> Some("C")), tl("$s.C.t"), tl("$s.C.sc"), tl("$s.C.k"), tl("$s.C.e"))
  val sequence = Sequence("$s.Q", meta(), tl("$s.Q.sc"), tl("$s.Q.k"), tl("$s.Q.e"), tl("$s.Q.g"))
  /**
   * Line has no edges, so Ast.edges returns Nil for it.
   */
  val line = Line("$s.L", meta(), tl("$s.L.sc"), tl("$s.L.t"), tl("$s.L.k"))
  val face = Face("$s.F", meta(), LinkRef("X"), tl("$s.F.sc"), tl("$s.F.t"), tl("$s.F.k"), tl("$s.F.e"))
  val text = Text("$s.T", meta(), Seq(Left("a "), Right(TextLink("b", LinkRef("B"))),
    Right(ImageLink(LinkRef("I"))), Right(TextAction(TextActionKind.Next, None))))
  val assert = Assert("$s.A", meta(), Mask.Suggest, Assert.Suggest, LinkRef("C"), Some(LinkRef("D")))
  val mount = Mount("$s.$t", meta(), TreeLink("$t"))

  @Test def nodeFields(): Unit = {
    assertEquals("$s.C", Ast.pk(claim))
    assertEquals(Seq("$s", "C"), Ast.path(claim))
    assertEquals(meta("name" -> Some("C")), Ast.meta(claim))
    assertEquals((tl("$s.C.k"), tl("$s.C.e"), tl("$s.C.sc")), (Ast.children(claim), Ast.edges(claim), Ast.scopes(claim)))
    assertEquals((tl("$s.Q.k"), tl("$s.Q.e"), tl("$s.Q.sc")),
      (Ast.children(sequence), Ast.edges(sequence), Ast.scopes(sequence)))
    assertEquals((tl("$s.L.k"), Nil, tl("$s.L.sc")), (Ast.children(line), Ast.edges(line), Ast.scopes(line)))
    assertEquals((tl("$s.F.k"), tl("$s.F.e"), tl("$s.F.sc")), (Ast.children(face), Ast.edges(face), Ast.scopes(face)))
    assertEquals(tl("$s.St.k"), Ast.children(Story("$s.St", meta(), Mask.Story, children = tl("$s.St.k"))))
    // Text has no tree-link fields, so all three accessors give Nil.
    assertEquals((Nil, Nil, Nil), (Ast.children(text), Ast.edges(text), Ast.scopes(text)))
  }

  @Test def treeLinksAndLinkRefs(): Unit = {
    assertEquals(tl("$s.C.t", "$s.C.sc", "$s.C.k", "$s.C.e"), Ast.treeLinks(claim))
    assertEquals(tl("$s.Q.sc", "$s.Q.k", "$s.Q.e", "$s.Q.g"), Ast.treeLinks(sequence))
    assertEquals(tl("$s.F.sc", "$s.F.t", "$s.F.k", "$s.F.e"), Ast.treeLinks(face))
    assertEquals(tl("$t"), Ast.treeLinks(mount))
    // A Mount's target is a tree link, not a link ref, while a Face's leading field is a link ref.
    assertEquals((Nil, Seq(LinkRef("X"))), (Ast.linkRefs(mount), Ast.linkRefs(face)))
    // Only TextLink and ImageLink parts carry refs; the TextAction without a target adds none.
    assertEquals(Seq(LinkRef("B"), LinkRef("I")), Ast.linkRefs(text))
    assertEquals(Seq(LinkRef("C"), LinkRef("D")), Ast.linkRefs(assert))
    // Without a basis only the claim ref remains.
    assertEquals(Seq(LinkRef("C")), Ast.linkRefs(assert.copy(basis = None)))
    assertEquals(("B", "$s.C"), (Link.pk(LinkRef("B")), Link.pk(TreeLink("$s.C"))))
    val Link.Node(node) = Link.Resolved("$s.C", "$s", claim)
    assertEquals(claim, node)
  }

  @Test def masks(): Unit = {
    // Face and Text carry no mask.
    assertEquals(Seq(Some(Mask.Suggest), Some(Mask.Claim), Some(Mask.Line), Some(Mask.Sequence), None, None),
      Seq(assert, claim, line, sequence, face, text).map(Ast.mask))
  }

  @Test def kindsAndKeys(): Unit = {
    assertEquals(Seq("Assume", "Suggest", "Reject", "Disclose", "Suspend", "Reference"), Assert.values.toSeq.map(Ast.assertKey))
    assertEquals(Seq("Extends", "Applies", "Includes", "Inserts", "Embeds"), Edge.values.toSeq.map(Ast.edgeKey))
    // Includes, Inserts and Embeds are conjoined, but Embeds is not a body edge.
    assertEquals(Seq(false, false, true, true, true), Edge.values.toSeq.map(Ast.isConjoinedEdge))
    assertEquals(Seq(false, false, true, true, false), Edge.values.toSeq.map(Ast.isBodyEdge))
    assertEquals(Seq(false, true, true, true), LinkStyle.values.toSeq.map(Ast.isEmbed))
    assertEquals(Seq(Some(TextActionKind.Next), Some(TextActionKind.Back), Some(TextActionKind.Exit), None),
      Seq("next", "back", "exit", "Next").map(Ast.stepKind))
  }

  @Test def predicates(): Unit = {
    val obj = Object("$s.O", meta(), Mask.Book, Nil, Nil, Nil, Nil)
    val nodes = Seq(assert, Require("$s.R", meta(), LinkRef("X")), claim, line, obj, sequence, mount, text,
      Scope("$s.S", meta(), LinkRef("X")))
    def where(p: AstNode => Boolean) = nodes.filter(p).map(Ast.pk)
    assertEquals(Seq("$s.A", "$s.R"), where(Ast.isLineItem))
    // Countable children are the line items plus claims, lines, objects and sequences; mounts,
    // text and scopes are not.
    assertEquals(Seq("$s.A", "$s.R", "$s.C", "$s.L", "$s.O", "$s.Q"), where(Ast.isCountableChild))
    assertEquals(Seq("$s.L"), where(Ast.isMemberEligible))
    assertEquals(Seq("$s.A", "$s.C", "$s.L", "$s.O", "$s.Q"), where(Ast.canIndex))
    assertEquals(Seq("$s.Q"), where(Ast.autoIndex))
    assertEquals(Seq("$s.L", "$s.O"), where(Ast.autoInclude))
    // Only the Mount is a redirect, and every other node matches NonRedirect.
    assertEquals(Seq("$s.$t"), nodes.collect { case Ast.Redirect(n) => Ast.pk(n) })
    assertEquals(nodes.size - 1, nodes.collect { case Ast.NonRedirect(n) => n }.size)
  }
}
