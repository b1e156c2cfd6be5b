/*
 * Resolves AST nodes and their outgoing links, by path key, into Link.Resolved values that carry
 * the target node and its subnet partition id. LinkedAstCache pairs an AstCache with a LinkCache.
 * For lookups about one node, mkCache builds a NodeLocalLinkMap from the node's tree links and
 * from its link refs matched with the targets stored in the LinkCache. Calls that take a node and
 * a LinkSource look the source's key up in that map, while TreeLink and PathKey calls read the AST
 * cache directly. The as overloads cast the resolved node to the requested type.
 */
package insight.iocache

import insight.io._
import insight.io.ast.AstNode
import insight.iohelp._

import com.twitter.util.{Throw, Return, Try}

object LinkedAstCache {

  /**
   * Keyed by the link's own path key; for a link ref the value's key is the target's key, not the
   * ref's.
   */
  type NodeLocalLinkDb = Map[PathKey, Link.Resolved]

  case class NodeLocalLinkMap(underlying: NodeLocalLinkDb) {

    /**
     * Both cases end in require with the source's key, so TreeLink and LinkRef share one lookup.
     */
    def apply(source: insight.io.link.LinkSource): Link.Resolved = source match {
      case l: insight.io.link.TreeLink  => this(l)
      case l: insight.io.link.LinkRef   => this(l)
    }

    def apply(source: insight.io.link.TreeLink): Link.Resolved = require(source.pk)
    def apply(source: insight.io.link.LinkRef): Link.Resolved  = require(source.pk)

    /**
     * A key absent from the map is reported through IoCacheError.internal instead of falling back
     * to a default.
     */
    private def require(pk: PathKey): Link.Resolved = {
      underlying.get(pk) match {
        case Some(n) => n
        case None =>
          IoCacheError.internal("Internal link error, key %s not found in NodeLocalLinkCache" format pk)
      }
    }
  }

  object NodeLocalLinkMap {

    def mkCache(node: insight.io.ast.AstNode)
               (implicit astCache: insight.iocache.AstCache, linkCache: LinkCache): NodeLocalLinkMap =
      mkCache(insight.iohelp.Ast.pk(node), node)(astCache, linkCache)

    // Link refs are paired by position with the link targets stored for the node's key.
    def mkCache(pk: PathKey, node: insight.io.ast.AstNode)
               (implicit astCache: insight.iocache.AstCache, linkCache: LinkCache): NodeLocalLinkMap = {

      val refs    = insight.iohelp.Ast.linkRefs(node).map(_.pk)
      // A node with no link-cache entry gets no targets. zip then keeps only matching pairs, so 3
      // refs with 2 targets give 2 entries.
      val targets = linkCache.get(pk).map(_.value).getOrElse(Seq())
      val resolvedLinkRefs = (refs zip targets.map(lpk => Link.Resolved(lpk, PkCache.subnetPartitionId(lpk),
                                                                        astCache.requireAs[AstNode](lpk))))
                             .toMap[PathKey, Link.Resolved]

      // Each tree link resolves to the node at its own key.
      val resolvedTreeLinks = insight.iohelp.Ast.treeLinks(node).
        map(tl => tl.pk -> Link.Resolved(tl.pk,
                                         PkCache.subnetPartitionId(tl.pk),
                                         astCache.requireAs[AstNode](tl.pk)))
        .toMap[PathKey, Link.Resolved]
      // If a key appears in both maps, the tree-link entry wins because ++ keeps the right-hand
      // value.
      NodeLocalLinkMap(resolvedLinkRefs ++ resolvedTreeLinks)
    }

  }
}

case class LinkedAstCache(nodes: AstCache, links: LinkCache) {

  import LinkedAstCache._
  import link._

  // Builds a fresh link map for the node on every call.
  object nodeLocalLinkMapCache {
    def get(key: AstNode): NodeLocalLinkMap = {
      NodeLocalLinkMap.mkCache(key)(nodes, links)
    }
  }

  def apply(pk: PathKey): AstNode =
    nodes.require(pk)

  def join(pk: PathKey): (AstNode, NodeLocalLinkMap) = {
    val n = nodes.require(pk)
    (n, nodeLocalLinkMapCache.get(n))
  }

  def apply(link: TreeLink): Link.Resolved = {
   // Goes straight to the AST cache and never consults the link cache.
   val subnetId = PkCache.subnetPartitionId(link.pk)
   Link.Resolved(link.pk, subnetId, nodes.require(link.pk))
  }

  def apply(links: Seq[TreeLink]): Seq[Link.Resolved] =
    links.map(l => apply(l))

  // On failure the node's link map is printed before the error is rethrown.
  def apply(node: AstNode, link: LinkSource): Link.Resolved = {
    Try { nodeLocalLinkMapCache.get(node).apply(link) } match {
      case Throw(e) =>
        // Builds the map a second time, just to print it.
        println(nodeLocalLinkMapCache.get(node))
        throw e
      case Return(r) => r
    }
  }

  def apply(node: AstNode, links: Seq[LinkSource]): Seq[Link.Resolved] =
    links.map(l => apply(node, l))

  def as[T](node: AstNode, link: LinkSource): T =
    apply(node, link).node.asInstanceOf[T]

  def as[T](node: AstNode, links: Seq[LinkSource]): Seq[T] =
    links.map(l => as[T](node, l))

  def as[T](link: TreeLink): T =
    apply(link).node.asInstanceOf[T]

  def as[T](links: Seq[TreeLink]): Seq[T] =
    links.map(l => apply(l).node.asInstanceOf[T])

  def as[T](pk: PathKey): T =
    apply(pk).asInstanceOf[T]

  /**
   * Like join, but without looking the node up.
   */
  def apply(node: AstNode): NodeLocalLinkMap = nodeLocalLinkMapCache.get(node)

}
