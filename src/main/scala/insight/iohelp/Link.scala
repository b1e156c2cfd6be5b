/*
 * Gives helpers for link targets: pk pulls the PathKey out of either link variant, and Node lets a
 * pattern match take the AST node from a Resolved.
 */
package insight.iohelp

import insight.io.ast._
import insight.io.link._
import insight.io.PathKey

object Link {
  def pk(link: LinkSource): PathKey = {
    link match {
      case TreeLink(pk) => pk
      case LinkRef(pk) => pk
    }
  }

  case class Resolved(pk: PathKey, subnet: PathKey, node: AstNode)

  object Node {
    def unapply(resolved: Resolved): Option[AstNode] = Some(resolved.node)
  }
}
