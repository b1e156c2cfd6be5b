/*
 * Holds parsed AST nodes for each subnet, with each partition keeping its root nodes and an index
 * of all nodes by path key. asSubnetStore builds a root Space from a manifest and adds it to both
 * roots and the index, along with mounts and any generated include group. The whole cache maps
 * subnet ids to these partitions.
 */
package insight.iocache

import insight.io._
import insight.io.ast._
import insight.io.link._
import insight.io.manifest._

import insight.iohelp._

case class AstCachePartition(roots : Seq[AstNode], nodes : Map[PathKey, AstNode]) extends PkCache[AstNode] {
  def db = nodes

  import Ast.{pk => getPk}

  /**
   * Adds the subnet's root Space, its mounts of used subnets and, when no
   * include edges exist yet, an edge group of the auto-included roots.
   */
  def asSubnetStore(mf : SubnetManifest) = {
    // Optional manifest fields add an annotation only when set, so a title without a lead yields
    // "title" but no "lead"; attributions become annotations with no value.
    val annotations = Seq("index" -> None, "name" -> Some(mf.name)) ++
      mf.title.toSeq.flatMap(_ => Seq("title" -> mf.title)) ++
      mf.lead.toSeq.flatMap(_ => Seq("lead" -> mf.lead)) ++
      mf.seo.toSeq.flatMap(_ => Seq("seo" -> mf.seo)) ++
      mf.attributions.map(_ -> None)

    val mediaSrc = mf.gdoc.map(MediaSrc.GdocSrc)
    val meta = Meta(Src("%s/Manifest".format(mf.root), 0, mediaSrc), annotations)

    val mountMap : Map[String, Mount] =
      (for (use <- mf.unet) yield {
        // Mount keys join the subnet id and the used subnet id with a dot, e.g. "a.b" for subnet a
        // using b.
        val pk = "%s.%s".format(mf.id, use.subnetId)
        pk -> Mount(pk, meta, TreeLink(use.subnetId))
      }).toMap

    val scopes = roots.collect{case ns : Scope => TreeLink(getPk(ns))}
    val edges = roots.collect { case eg : EdgeGroup => TreeLink(getPk(eg)) }

    val hasIncludes = roots.exists(_ match {
      case EdgeGroup(_, _, Edge.Includes | Edge.Inserts, _) => true
      case _ => false
    })

    val (moreGroups, moreLis : Seq[AstNode]) = if (hasIncludes) {
      (Nil, Nil)
    } else {
      val incls = roots.collect { case incl if Ast.autoInclude(incl) => incl }
      val (group, lis) = if (incls.nonEmpty) {
        val egPath = Path.key(Seq(mf.id, Path.systemName))
        val lis = for (incl <- incls) yield {
          val liPath = Path.key(Seq(mf.id, Path.systemName))
          val qual = Ast.meta(incl)

          // Each list item drops the included node's annotations and refers to it only by the last
          // segment of its path.
          ListItem(liPath, qual.copy(annotations = Nil), LinkRef(Path(getPk(incl)).last))
        }

        val g = EdgeGroup(egPath, meta, Edge.Includes, lis.map { li => TreeLink(getPk(li)) })

        (Seq(g), lis)
      } else {
        (Nil, Nil)
      }
      (group, group ++ lis)
    }

    val allGroups = moreGroups ++ moreLis

    // Roots that are neither Scope nor EdgeGroup become the Space's plain children.
    val children = roots.filter(_ match {
      case _ : Scope => false
      case _ : EdgeGroup => false
      case _ => true
    })

    val root = Space(mf.id, meta, mf.mask,
      scopes,
      Nil,
      children.map(n => TreeLink(getPk(n))),
      edges ++ moreGroups.map(eg => TreeLink(eg.pk)))

    val treeMap = mf.id -> root

    // Returns a copy rather than changing this one; later entries win in ++, so the root at key
    // mf.id replaces any earlier node with that key.
    copy(roots ++ mountMap.values :+ root,
      nodes ++ allGroups.map(n => getPk(n) -> n).toMap ++
        mountMap + treeMap)
  }
}

case class AstCache(partitions : Map[SubnetId, AstCachePartition]) extends SubnetPartitionedPkCache[AstNode, AstCachePartition] {
}
