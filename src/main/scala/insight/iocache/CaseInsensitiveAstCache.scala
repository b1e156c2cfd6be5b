/*
 * Groups cached AST nodes by SubnetId; each partition's key lookups ignore case when
 * CaseInsensitivePkMap is enabled.
 */
package insight.iocache

import insight.io._
import insight.io.ast._

case class CaseInsensitiveAstCache(partitions: Map[SubnetId, CaseInsensitiveAstCachePartition])
  extends SubnetPartitionedPkCache[AstNode, CaseInsensitiveAstCachePartition]
