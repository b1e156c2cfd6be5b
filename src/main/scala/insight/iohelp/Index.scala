/*
 * Turns an AST node, its annotations and props into IndexContent, indexing claims and asserts as
 * text and every other node by name.
 */
package insight.iohelp

import insight.io._
import insight.io.ast._
import insight.io.index._
import insight.io.prop.Props
import Field._

object Index {
  def style(node: AstNode) =
    node match {
      case _: Claim  => IndexStyle.Text
      case _: Assert => IndexStyle.Text
      case _         => IndexStyle.Name
    }
  /**
   * Content is built inside a map over Ast.mask, so it exists only where that call yields a mask.
   */
  def content(
    pk: PathKey,
    node: AstNode,
    anns: Annotations,
    props: Props
  ) = Ast.mask(node).map { mask =>
    // each seo annotation holds comma-separated terms
    val seo = anns
      .getAll(Seo)
      .flatMap(_.split(',').map(_.trim))
      .toSet

    IndexContent(
      pk   = pk,
      text = anns.name,
      mask = mask,
      props = props,
      seo  = seo,
      style = style(node),
      isStub = anns.isStubbed
    )
  }
}
