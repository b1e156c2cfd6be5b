/*
 * Builds empty TreeMaps keyed by PathKey, where keys that compareToIgnoreCase ranks equal share
 * one entry.
 */
package insight.iocache

import insight.io._
import scala.collection.immutable.TreeMap

object CaseInsensitivePkMap {
  val Enable  = false

  val PathKeyOrdering = new Ordering[PathKey] {
    def compare(x: PathKey, y: PathKey) = x.compareToIgnoreCase(y)
  }
  def empty[T] =
    new TreeMap[PathKey, T]()(PathKeyOrdering)
}
