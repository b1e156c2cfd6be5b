/*
 * Builds annotation sets for AST nodes, taking either a node or a path key resolved through the
 * wrapped AstCache. Each call builds a fresh Annotations from the node's path and its metadata
 * annotations, and no result is stored.
 */
package insight.iocache

import insight.io.ast.AstNode
import insight.io.PathKey
import insight.iohelp.Annotations
import insight.iohelp.{Ast => astutils}

//-----------------------------------------------------------------------------------------------------------------------------
// ANNOTATION SETS
//-----------------------------------------------------------------------------------------------------------------------------
case class AnnotationCache(nodes: AstCache) {

  object annotationsCache {
    def get(key: AstNode): Annotations = Annotations(astutils.path(key), astutils.meta(key).annotations)
  }

  /**
   * Resolves the key to an AstNode through the node cache first, then uses the node overload.
   */
  def require(pk: PathKey): Annotations = this.require(nodes.requireAs[AstNode](pk))

  def require(node: AstNode): Annotations = annotationsCache.get(node)

  /**
   * Both borrow overloads pass the built annotations to f and return f's result.
   */
  def borrow[T](pk: PathKey)(f: Annotations => T): T = f(require(pk))

  def borrow[T](node: AstNode)(f: Annotations => T): T = f(require(node))
}
