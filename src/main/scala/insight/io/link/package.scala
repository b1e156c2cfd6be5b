/*
 * Sealed set of link sources, each naming a PathKey.
 */
package insight.io

package object link {

  sealed trait LinkSource

  case class TreeLink(pk: PathKey) extends LinkSource
  case class LinkRef(pk: PathKey) extends LinkSource
  /**
   * One shared LinkRef built from "^".
   */
  object LineRef extends LinkRef("^")

}
