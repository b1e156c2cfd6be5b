package insight.iocache

import insight.io._
import insight.io.ast._

/**
 * db is a val, so the Enable flag is read once, at construction.
 */
case class CaseInsensitiveAstCachePartition(private val astCache: AstCachePartition)
  extends PkCache[AstNode] {

  // Copies the nodes into a case-insensitive map when that is enabled
  val db: Map[PathKey, AstNode] =
    if (CaseInsensitivePkMap.Enable) CaseInsensitivePkMap.empty ++ astCache.db
    else astCache.db
}
