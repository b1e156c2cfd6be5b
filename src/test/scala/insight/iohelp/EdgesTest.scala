/*
 * Tests Edges over the Fixture site: declared edge groups split by kind and resolved, texts and
 * line items of a node, and derived edges read from a vnet's DerivedEdgeCache.
 */
package insight.iohelp

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.ast._
import insight.io.edge.DerivedEdge
import insight.io.link.TreeLink
import insight.iocache._

class EdgesTest {

  /**
   * Wraps nodes as the resolver returns them, all in subnet "$s" as in Fixture.
   */
  def resolved(nodes: AstNode*) = nodes.map(n => Link.Resolved(Ast.pk(n), "$s", n))

  @Test def declaredEdgesByKind(): Unit = {
    val edges = Edges.declared(claim)
    assertEquals(resolved(assume, reject, model), edges.includes)
    assertEquals((resolved(model), resolved(assume), resolved(reject), resolved(model)),
      (edges.extendz, edges.applies, edges.inserts, edges.embeds))
    // Downstreams chain the conjoined groups in order: includes (A1, A2, M), inserts (A2), embeds
    // (M).
    assertEquals(resolved(assume, reject, model, reject, model), edges.downstreams)
    // Each assert counts once by kind even though A2 appears twice in downstreams.
    assertEquals(Map(Assert.Assume -> 1, Assert.Reject -> 1), edges.toAssertCountMap)
    assertEquals(Seq("$s.C.Includes", "$s.C.Inserts"),
      Edges.declared(claim, Seq(claim.edges(0), claim.edges(3))).groups.map(_.pk))
    assertEquals(Nil, Edges.declared(model).groups)
  }

  @Test def textsAndLineItems(): Unit = {
    assertEquals(Seq(text), Ast.texts(claim))
    assertEquals(Nil, Ast.texts(model))
    // The line's model child is not a line item, so only the assume assert is returned.
    assertEquals(resolved(assume), Ast.lineItems(line))
  }

  @Test def derivedEdges(): Unit = {
    def edge(n: AstNode, kind: DerivedEdge.Kind) = DerivedEdge(TreeLink(Ast.pk(n)), kind)
    implicit val cache: DerivedEdgeCache = DerivedEdgeCache(Map("v" -> DerivedEdgeCachePartition(Map("$s.C" -> Set(
      edge(assume, DerivedEdge.ClaimToAssert), edge(reject, DerivedEdge.ClaimToAssert),
      edge(model, DerivedEdge.MemberToModel), edge(line, DerivedEdge.LineItemToObject))))))
    val edges = Edges.derived("v", "$s.C")
    // ClaimToAssert edges split by the target assert's kind into assumedBy and rejectedBy.
    // LineItemToObject edges fill referToObjects.
    assertEquals(Edges.DerivedEdges(assumedBy = resolved(assume).toSet, rejectedBy = resolved(reject).toSet,
      memberOf = resolved(model).toSet, referToObjects = resolved(line).toSet), edges)
    // referToObjects counts as ReferToObject beside the Assume and Reject counts.
    assertEquals(Map(Assert.Assume -> 1, Assert.Reject -> 1, Assert.ReferToObject -> 1), edges.toAssertCountMap)
    // A key or vnet missing from the cache gives empty DerivedEdges, not an error.
    assertEquals(Edges.DerivedEdges(), Edges.derived("v", "$s.M"))
    assertEquals(Edges.DerivedEdges(), Edges.derived("w", "$s.C"))
    assertEquals(Map.empty, Edges.DerivedEdges().toAssertCountMap)
  }
}
