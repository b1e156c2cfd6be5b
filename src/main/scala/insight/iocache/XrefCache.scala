/*
 * Caches sets of cross-references per path key, split into one partition per subnet.
 */
package insight.iocache

import insight.io.PathKey
import insight.io.SubnetId
import insight.io.xref.Xref

case class XrefCachePartition(nodes: Map[PathKey, Set[Xref]])       extends PkCache[Set[Xref]] {
  /**
   * Supplies the path-to-xref map as this partition's db.
   */
  def db = nodes
}
case class XrefCache(partitions: Map[SubnetId, XrefCachePartition]) extends SubnetPartitionedPkCache[Set[Xref], XrefCachePartition]
