/*
 * Immutable records pairing local and downstream figures for length, assert counts, model counts
 * and attributions, gathered together in Props.
 */
package insight.io

import insight.io.authors.Username

package object prop {

  case class ChildCount(local: Int, downstream: Int)

  case class Length(local: Int, downstream: Int)
  case class ModelCounts(local: Int, downstream: Int) {
    /**
     * Plain Int addition: local 3 and downstream 4 give 7, and a sum past Int.MaxValue wraps
     * negative.
     */
    def total: Int = local + downstream
  }

  object AssertCounts {
    type Asserts = Map[ast.Assert.Kind, Int]
  }

  case class AssertCounts(
      local: AssertCounts.Asserts = Map.empty,
      downstream: AssertCounts.Asserts = Map.empty
  ) {

    /**
     * Local counts of every kind except ReferToObject.
     */
    lazy val localClaimCounts: Map[ast.Assert.Kind, Int] =
      // Each lazy val is computed once on first access; the claim and reference maps of one side
      // are disjoint and together hold all of its entries.
      local.filterNot(_._1 == ast.Assert.ReferToObject)

    /**
     * Downstream counts of every kind except ReferToObject.
     */
    lazy val downstreamClaimCounts: Map[ast.Assert.Kind, Int] =
      downstream.filterNot(_._1 == ast.Assert.ReferToObject)

    /**
     * Local counts of ReferToObject only.
     */
    lazy val localReferenceCounts: Map[ast.Assert.Kind, Int] =
      local.filter(_._1 == ast.Assert.ReferToObject)

    /**
     * Downstream counts of ReferToObject only.
     */
    lazy val downstreamReferenceCounts: Map[ast.Assert.Kind, Int] =
      downstream.filter(_._1 == ast.Assert.ReferToObject)
  }

  /**
   * Local holds distinct usernames, while downstream is an ordered Seq of pairs in which a
   * username may repeat.
   */
  case class Attributions(
      local: Set[Username] = Set.empty,
      downstream: Seq[(Username, Int)] = Nil
  )

  case class Props(
      length: Length,
      assertCounts: AssertCounts,
      modelCounts: ModelCounts,
      attributions: Attributions
  )
}
