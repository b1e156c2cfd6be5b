/*
 * Caches the set of derived edges for each path key, kept in one partition per VnetId.
 */
package insight.iocache

import insight.io._
import insight.io.edge._

case class DerivedEdgeCachePartition(db: Map[PathKey, Set[DerivedEdge]]) extends PkCache[Set[DerivedEdge]]


case class DerivedEdgeCache(partitions: Map[VnetId, DerivedEdgeCachePartition])
  extends VnetPartitionedPkCache[Set[DerivedEdge], DerivedEdgeCachePartition]
