/*
 * Stores precomputed per-path properties in maps split by subnet or vnet id, and assembles them
 * into a Props value for one vnet and path key. ComputedPropCache holds eight partitioned caches,
 * a node-local and an aggregate one for each of four properties. Its require derives the subnet
 * partition from the path key and reads each field. withOverlay merges partition maps so the other
 * cache's partitions win. NullPropCache answers every lookup with NullProps, and absorbs or causes
 * any overlay it meets.
 */
package insight.iocache

import insight.io.ast.Assert
import insight.io.authors.Username
import insight.io.prop._
import insight.io.{PathKey, SubnetId, VnetId}

/**
 * A single partition: the values of one property, keyed by path.
 */
case class PropCachePartition[T](
    db: Map[PathKey, T]
) extends PkCache[T]

case class SubnetPartitionedPropCache[T](
    partitions: Map[SubnetId, PropCachePartition[T]]
) extends SubnetPartitionedPkCache[T, PropCachePartition[T]]

case class VnetPartitionedPropCache[T](
    partitions: Map[VnetId, PropCachePartition[T]]
) extends VnetPartitionedPkCache[T, PropCachePartition[T]]

/**
 * Node-local lengths and node-local attributions are partitioned by subnet; the other six fields
 * are partitioned by the vnet id passed to require.
 */
case class ComputedPropCache(
    nodeLocalLengths: SubnetPartitionedPropCache[Int],
    aggregateLengths: VnetPartitionedPropCache[Int],
    nodeLocalAssertCounts: VnetPartitionedPropCache[Map[Assert.Kind, Int]],
    aggregateAssertCounts: VnetPartitionedPropCache[Map[Assert.Kind, Int]],
    nodeLocalModelCounts: VnetPartitionedPropCache[Int],
    aggregateModelCounts: VnetPartitionedPropCache[Int],
    nodeLocalAttributions: SubnetPartitionedPropCache[Set[Username]],
    aggregateAttributions: VnetPartitionedPropCache[Seq[(Username, Int)]]
) extends PropCache {
  /**
   * The subnet id is computed once from pk and serves both subnet-partitioned lookups.
   */
  override def require(vnetId: VnetId, pk: PathKey): Props = {
    val subnetId = PkCache.subnetPartitionId(pk)
    Props(
      Length(
        nodeLocalLengths.require(subnetId, pk),
        aggregateLengths.require(vnetId, pk)
      ),
      AssertCounts(
        nodeLocalAssertCounts.require(vnetId, pk),
        aggregateAssertCounts.require(vnetId, pk)
      ),
      ModelCounts(
        nodeLocalModelCounts.require(vnetId, pk),
        aggregateModelCounts.require(vnetId, pk)
      ),
      Attributions(
        nodeLocalAttributions.require(subnetId, pk),
        aggregateAttributions.require(vnetId, pk)
      )
    )
  }

  /**
   * Merging works per partition, not per path key, because Map ++ keeps the right-hand value. If
   * this cache has subnet A -> {p1} and other has A -> {p2}, the result holds A -> {p2}, and p1 is
   * gone.
   */
  override def withOverlay(other: PropCache): PropCache = other match {
    case otherCache: ComputedPropCache =>
      ComputedPropCache(
        nodeLocalLengths.copy(
          partitions = nodeLocalLengths.partitions ++ otherCache.nodeLocalLengths.partitions
        ),
        aggregateLengths.copy(
          partitions = aggregateLengths.partitions ++ otherCache.aggregateLengths.partitions
        ),
        nodeLocalAssertCounts.copy(
          partitions =
            nodeLocalAssertCounts.partitions ++ otherCache.nodeLocalAssertCounts.partitions
        ),
        aggregateAssertCounts.copy(
          partitions =
            aggregateAssertCounts.partitions ++ otherCache.aggregateAssertCounts.partitions
        ),
        nodeLocalModelCounts.copy(
          partitions =
            nodeLocalModelCounts.partitions ++ otherCache.nodeLocalModelCounts.partitions
        ),
        aggregateModelCounts.copy(
          partitions =
            aggregateModelCounts.partitions ++ otherCache.aggregateModelCounts.partitions
        ),
        nodeLocalAttributions.copy(
          partitions =
            nodeLocalAttributions.partitions ++ otherCache.nodeLocalAttributions.partitions
        ),
        aggregateAttributions.copy(
          partitions =
            aggregateAttributions.partitions ++ otherCache.aggregateAttributions.partitions
        )
      )
    // The trait is sealed, so the only other case is NullPropCache, and the result becomes null.
    case _ => NullPropCache
  }

}

/**
 * Lengths are zero, assert counts and attributions are empty, and both model counts are -1.
 */
object NullProps
    extends Props(
      Length(0, 0),
      AssertCounts(),
      ModelCounts(-1, -1),
      Attributions()
    )
object NullPropCache extends PropCache {
  override def require(vnetId: VnetId, pk: PathKey): Props = NullProps

  /**
   * Any overlay returns this, so a null cache stays null.
   */
  override def withOverlay(other: PropCache): PropCache = this
}

sealed trait PropCache {
  def require(vnetId: VnetId, pk: PathKey): Props
  def withOverlay(other: PropCache): PropCache
}
