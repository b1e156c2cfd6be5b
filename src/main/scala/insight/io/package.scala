package insight

/**
  * == Insight Filesystem IO ==
  *
  * This package defines all the types used to perform IO in the local filesystem.
  */
package object io {

  type Path = Seq[String]
  type PathKey = String

  type PartialPathKey = String

  /**
   * These aliases are plain Strings, so the compiler accepts any string as a partition, subnet or
   * vnet id.
   */
  type PartitionId = PathKey

  type SubnetId = PartitionId

  type VnetId = PartitionId

}
