/*
 * Builds resolved views of the edges attached to an AST node, sorted by kind. Declared edges come
 * from the node's edge groups: each group's list items are resolved through the implicit
 * LinkedAstCache and then split by Edge.Kind. Derived edges are looked up in DerivedEdgeCache by
 * vnet id and path key, grouped by DerivedEdge kind and resolved the same way. Both views can be
 * reduced to counts per Assert.Kind, leaving out kinds with no entries.
 */
package insight.iohelp

import insight.io._, ast._, edge._, link._
import insight.iocache._

object Edges {
  case class ResolvedEdgeGroup(pk: PathKey, meta: Meta, kind: Edge.Kind, items: Seq[Link.Resolved])
  object ResolvedEdgeGroup {
    def apply(group: EdgeGroup)(implicit resolve: LinkedAstCache): ResolvedEdgeGroup =
      // Resolves the group's items as ListItem nodes, then resolves each item against its own `to`
      // target, so the items hold the targets rather than the list entries.
      ResolvedEdgeGroup(group.pk, group.meta, group.kind,
        resolve.as[ListItem](group.items).map(i => resolve(i, i.to)))
  }

  case class DeclaredEdges(groups: Seq[ResolvedEdgeGroup]) {
    // Split the resolved edge items by edge kind
    private lazy val partitioned = groups.foldLeft((
      Seq.empty[Link.Resolved],
      Seq.empty[Link.Resolved],
      Seq.empty[Link.Resolved],
      Seq.empty[Link.Resolved],
      Seq.empty[Link.Resolved]
    ))({
      // Each group's items are appended to the slot for its kind, so items keep the order of the
      // groups and of the items within each group.
      case ((e, a, ic, is, es), i) => i.kind match {
        case Edge.Extends  => (e ++ i.items, a, ic, is, es)
        case Edge.Applies  => (e, a ++ i.items, ic, is, es)
        case Edge.Includes => (e, a, ic ++ i.items, is, es)
        case Edge.Inserts  => (e, a, ic, is ++ i.items, es)
        case Edge.Embeds   => (e, a, ic, is, es ++ i.items)
      }
    })
    lazy val extendz = partitioned._1
    lazy val applies = partitioned._2
    lazy val includes = partitioned._3
    lazy val inserts = partitioned._4
    lazy val embeds = partitioned._5
    /**
     * Includes, then inserts, then embeds; extends and applies are never part of this.
     */
    def downstreams: Seq[Link.Resolved] = includes ++ inserts ++ embeds

    /**
     * Counts only include targets that resolve to Assert nodes, e.g. two Assume targets and one
     * Reject target give Map(Assume -> 2, Reject -> 1).
     */
    def toAssertCountMap: Map[Assert.Kind, Int] = includes
      .collect { case Link.Resolved(_, _, n: Assert) => n }
      .groupBy(_.kind)
      .mapValues(_.size)
      .filterNot(_._2 == 0)
  }
  /**
   * Picks out the EdgeGroup nodes among the given tree links of the node.
   */
  def declared(n: AstNode, edges: Seq[TreeLink])(implicit resolve: LinkedAstCache): DeclaredEdges = declared(resolve.as[EdgeGroup](n, edges))(resolve)
  def declared(n: AstNode)(implicit resolve: LinkedAstCache): DeclaredEdges = declared(n, Ast.edges(n))
  def declared(groups: Seq[EdgeGroup])(implicit resolve: LinkedAstCache): DeclaredEdges = DeclaredEdges(groups.map(ResolvedEdgeGroup(_)))

  case class DerivedEdges(
    assumedBy:      Set[Link.Resolved] = Set.empty,
    suggestedBy:    Set[Link.Resolved] = Set.empty,
    rejectedBy:     Set[Link.Resolved] = Set.empty,
    disclosedBy:    Set[Link.Resolved] = Set.empty,
    suspendedBy:    Set[Link.Resolved] = Set.empty,
    memberOf:       Set[Link.Resolved] = Set.empty,
    referToObjects: Set[Link.Resolved] = Set.empty
  ) {
    /**
     * memberOf is not counted. With three suggestedBy links and every other set empty, the result
     * is Map(Suggest -> 3).
     */
    def toAssertCountMap: Map[Assert.Kind, Int] = Map[Assert.Kind, Int](
      Assert.Assume -> assumedBy.size,
      Assert.Suggest -> suggestedBy.size,
      Assert.Reject -> rejectedBy.size,
      Assert.Disclose -> disclosedBy.size,
      Assert.Suspend -> suspendedBy.size,
      Assert.ReferToObject -> referToObjects.size
    ).filterNot(_._2 == 0)
  }

  def derived(vnetId: VnetId, pk: PathKey)(implicit resolve: LinkedAstCache, deCache: DerivedEdgeCache): DerivedEdges =
    deCache.get(vnetId, pk) match {
      // A vnet and path key with no cache entry yields a DerivedEdges with every set empty.
      case None => DerivedEdges()
      case Some(des) => des.value.groupBy(_.kind) match {
        case grp =>
          // The cast requires every ClaimToAssert target to resolve to an Assert node; any other
          // node type throws ClassCastException.
          val asrt = grp.get(DerivedEdge.ClaimToAssert)
            .map(asrts => resolve(asrts.map(_.to).toSeq).groupBy(r => r.node.asInstanceOf[Assert].kind))
            .getOrElse(Map.empty[Assert.Kind, Seq[Link.Resolved]])
            .mapValues(_.toSet)
          val mem = grp.get(DerivedEdge.MemberToModel)
            .map(models => resolve(models.map(_.to).toSeq).toSet)
          val refs = grp.get(DerivedEdge.LineItemToObject)
            .map(refs => resolve(refs.map(_.to).toSeq).toSet)
          // Arguments are positional and must follow the field order of DerivedEdges.
          DerivedEdges(
            asrt.getOrElse(Assert.Assume, Set.empty),
            asrt.getOrElse(Assert.Suggest, Set.empty),
            asrt.getOrElse(Assert.Reject, Set.empty),
            asrt.getOrElse(Assert.Disclose, Set.empty),
            asrt.getOrElse(Assert.Suspend, Set.empty),
            mem.getOrElse(Set.empty),
            refs.getOrElse(Set.empty)
          )
      }
    }
}
