/*
 * Tests ComputedPropCache, which joins eight caches (a subnet- or vnet-partitioned one per value)
 * into one Props per vnet and key. It also tests how withOverlay merges caches and the totals on
 * assert and model counts.
 */
package insight.iocache

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.ast.Assert._
import insight.io.prop._
import insight.iohelp.{Props => PropsHelp}

class PropCacheTest {

  /**
   * Both helpers put all values in one partition: subnet "$s" or vnet "v".
   */
  def subnet[T](values: (String, T)*) = SubnetPartitionedPropCache(Map("$s" -> PropCachePartition(values.toMap)))
  def vnet[T](values: (String, T)*) = VnetPartitionedPropCache(Map("v" -> PropCachePartition(values.toMap)))
  /**
   * The arguments pair up in order: local and total lengths, two assert-count maps, two model
   * counts, then usernames and counted attributions. This gives Length(1, 10) and the rest at
   * "$s.a".
   */
  val cache = ComputedPropCache(subnet("$s.a" -> 1, "$s.b" -> 2), vnet("$s.a" -> 10, "$s.b" -> 20),
    vnet("$s.a" -> Map(Assume -> 1), "$s.b" -> Map.empty), vnet("$s.a" -> Map(Reject -> 2), "$s.b" -> Map.empty),
    vnet("$s.a" -> 3, "$s.b" -> 0), vnet("$s.a" -> 5, "$s.b" -> 0),
    subnet("$s.a" -> Set("@ann"), "$s.b" -> Set.empty), vnet("$s.a" -> Seq("@bob" -> 2), "$s.b" -> Nil))

  @Test def requiresProps(): Unit = {
    assertEquals(Props(Length(1, 10), AssertCounts(Map(Assume -> 1), Map(Reject -> 2)), ModelCounts(3, 5),
      Attributions(Set("@ann"), Seq("@bob" -> 2))), cache.require("v", "$s.a"))
    fails(classOf[IoCacheError])(cache.require("w", "$s.a"))
    // NullPropCache answers any vnet and key with NullProps.
    assertEquals(NullProps, NullPropCache.require("v", "$s.a"))
  }

  @Test def overlaysWholePartitions(): Unit = {
    val other = cache.copy(nodeLocalLengths = subnet("$s.a" -> 7))
    // The overlay swaps in the whole "$s" partition from other, holding only "$s.a", so "$s.b" is
    // lost rather than merged.
    val overlaid = cache.copy(nodeLocalLengths = cache.nodeLocalLengths.copy(partitions = Map.empty)).withOverlay(other)
    assertEquals(Length(7, 10), overlaid.require("v", "$s.a").length)
    fails(classOf[IoCacheError])(overlaid.require("v", "$s.b"))
    // An overlay without a partition keeps the base partition, so "$s.b" still has Length(2, 20).
    val kept = cache.withOverlay(cache.copy(nodeLocalLengths = SubnetPartitionedPropCache(Map.empty)))
    assertEquals(Length(2, 20), kept.require("v", "$s.b").length)
    // NullPropCache absorbs an overlay in either direction.
    assertEquals(NullPropCache, cache.withOverlay(NullPropCache))
    assertEquals(NullPropCache, NullPropCache.withOverlay(cache))
  }

  @Test def countsAndTotals(): Unit = {
    val counts = AssertCounts(Map(Assume -> 1, ReferToObject -> 2), Map(Assume -> 3, Reject -> 4, ReferToObject -> 5))
    // Totals add the two maps per kind: Assume 1+3=4, Reject 4, ReferToObject 2+5=7.
    assertEquals(Map(Assume -> 4, Reject -> 4, ReferToObject -> 7), PropsHelp.totalAsserts(counts))
    // ReferToObject counts as a reference and the other kinds as claim counts, in both the local
    // and the downstream map.
    assertEquals((Map(Assume -> 1), Map(ReferToObject -> 2)), (counts.localClaimCounts, counts.localReferenceCounts))
    assertEquals((Map(Assume -> 3, Reject -> 4), Map(ReferToObject -> 5)),
      (counts.downstreamClaimCounts, counts.downstreamReferenceCounts))
    assertEquals(8, ModelCounts(3, 5).total)
  }
}
