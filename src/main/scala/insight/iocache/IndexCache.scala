/*
 * Stores index items per subnet, each as an ordered sequence plus a path-keyed map. Lookups read
 * either side, and getLine resolves a path's lineage within the partition chosen by PkCache.
 */
package insight.iocache
import insight.io._
import insight.io.index._
import insight.iohelp.Path

case class IndexCache(
  val partitions: Map[SubnetId, (Seq[IndexItem], Map[PathKey, IndexItem])]
) {
  private lazy val _allMapped = partitions.mapValues(_._2.values.toSeq)
  def getAll(subnetId : SubnetId) = _allMapped.get(subnetId)
  def requireAll(subnetId : SubnetId) = _allMapped.getOrElse(subnetId, IoCacheError.internal("Required subnet %s not found".format(subnetId)))
  def getTree(subnetId : SubnetId) = partitions.get(subnetId).map(_._1)
  
  /**
   * Yields None when the partition is absent; lineage entries missing from the map are skipped
   * rather than failing.
   */
  def getLine(pk : PathKey) = {
    val partId = PkCache.subnetPartitionId(pk)
    partitions.get(partId).map { partition =>
      val mapped = partition._2
      for {
        inLine <- Path.lineage(pk)
        item <- mapped.get(inLine).toSeq
      } yield item.content
    }
  }
}
