package insight.iocache

import insight.io._
import insight.io.link._
import insight.io.xref.TypeRequirement

object LinkCache {
  type LinkDb = Map[PathKey, Seq[PathKey]]
  val EmptyLinkDb: LinkDb = Map.empty

  /**
   * Each subnet holds a Set, so a repeated triple of source, target and kind is stored once.
   */
  type PartitionedXrefDb = Map[SubnetId, Set[(PathKey, PathKey, TypeRequirement.Kind)]]
  val EmptyPartitionedXrefDb: PartitionedXrefDb = Map.empty
}

import insight.iocache.LinkCache._

/**
Provides a central location to cache links of one partition.

Links are keyed by path key; cross area links are kept per subnet in xRefs.
*/
case class LinkCachePartition(
  links:  LinkDb,
  xRefs:  PartitionedXrefDb
) extends PkCache[Seq[PathKey]] {
  /**
   * PkCache lookups read only links, so get and require never consult xRefs.
   */
  def db = links

  /** Returns None if no links are cached for this LinkRef. */
  def get(ref: LinkRef): Option[Seq[PathKey]] = get(ref.pk)

  def require(ref: LinkRef): Seq[PathKey] = require(ref.pk)
}

case class LinkCache(
  partitions: Map[PathKey, LinkCachePartition]
) extends SubnetPartitionedPkCache[Seq[PathKey], LinkCachePartition]
