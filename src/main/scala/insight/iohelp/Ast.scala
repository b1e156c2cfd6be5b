/*
 * Gives one place to read fields and classify node kinds across the AstNode case classes, so
 * callers need not match each shape themselves. pk, meta, treeLinks and linkRefs have no fallback
 * case, while children, edges and scopes return Nil for kinds that lack the field. treeLinks
 * gathers the links that form the tree, and linkRefs gathers references kept outside it, including
 * links inside rich text. texts and lineItems resolve links through an implicit LinkedAstCache.
 * The predicates and the Redirect/NonRedirect extractors sort node kinds into fixed sets.
 */
package insight.iohelp

import insight.io._
import insight.io.ast._
import insight.io.link.{LinkRef, TreeLink}
import insight.io.mask.Mask
import insight.iocache.LinkedAstCache

object Ast {
  val SystemSrc = Src("~", -1)

  /**
   * Relies on pk, so it accepts exactly the node kinds that pk matches.
   */
  def path(node: AstNode): Path =
    Path(pk(node))

  /**
   * The path key is always the first constructor field. There is no wildcard, so a node kind
   * missing from this list throws a MatchError here.
   */
  def pk(node: AstNode): PathKey =
    node match {
      case Mount(pk, _, _)                              => pk
      case Scope(pk, _, _)                              => pk
      case Import(pk, _, _)                             => pk
      case Alias(pk, _, _)                              => pk
      case Face(pk, _, _, _, _, _, _)                   => pk
      case Space(pk, _, _, _, _, _, _)                  => pk
      case EdgeGroup(pk, _, _, _)                       => pk
      case Conjunction(pk, _)                           => pk
      case ListItem(pk, _, _)                           => pk
      case Subject(pk, _, _, _, _, _, _)                => pk
      case Object(pk, _, _, _, _, _, _)                 => pk
      case Text(pk, _, _, _)                            => pk
      case Story(pk, _, _, _, _, _, _)                  => pk
      case Claim(pk, _, _, _, _, _)                     => pk
      case Line(pk, _, _, _, _)                         => pk
      case Assert(pk, _, _, _, _, _)                    => pk
      case Basis(pk, _, _)                              => pk
      case Require(pk, _, _)                            => pk
      case Model(pk, _, _, _, _, _, _)                  => pk
      case Doc(pk, _, _)                                => pk
      case Sequence(pk, _, _, _, _, _)                  => pk
      case Segment(pk, _, _, _, _, _)                   => pk
}

  /**
   * Meta is always the second field, and the same no-fallback rule as pk applies.
   */
  def meta(node: AstNode): Meta =
    node match {
      case Mount(_, meta, _)                              => meta
      case Scope(_, meta, _)                              => meta
      case Import(_, meta, _)                             => meta
      case Alias(_, meta, _)                              => meta
      case Face(_, meta, _, _, _, _, _)                   => meta
      case Space(_, meta, _, _, _, _, _)                  => meta
      case EdgeGroup(_, meta, _, _)                       => meta
      case Conjunction(_, meta)                           => meta
      case ListItem(_, meta, _)                           => meta
      case Subject(_, meta, _, _, _, _, _)                => meta
      case Object(_, meta, _, _, _, _, _)                 => meta
      case Text(_, meta, _, _)                            => meta
      case Story(_, meta, _, _, _, _, _)                  => meta
      case Claim(_, meta, _, _, _, _)                     => meta
      case Line(_, meta, _, _, _)                         => meta
      case Assert(_, meta, _, _, _, _)                    => meta
      case Basis(_, meta, _)                              => meta
      case Require(_, meta, _)                            => meta
      case Model(_, meta, _, _, _, _, _)                  => meta
      case Doc(_, meta, _)                                => meta
      case Sequence(_, meta, _, _, _, _)                  => meta
      case Segment(_, meta, _, _, _, _)                   => meta
}

  /**
   * The position of the children field differs by kind: last for Line, fifth for Claim, fourth for
   * Sequence. Kinds without the field, such as Mount, Text or Assert, give Nil.
   */
  def children(node: AstNode): Seq[TreeLink] = node match {
    case Face(_, _, _, _, _, children, _) => children
    case Space(_, _, _, _, _, children, _) => children
    case Story(_, _, _, _, _, children, _) => children
    case Model(_, _, _, _, _, children, _) => children
    case Line(_, _, _, _, children) => children
    case Claim(_, _, _, _, children, _) => children
    case Object(_, _, _, _, _, children, _) => children
    case Subject(_, _, _, _, _, children, _) => children
    case Sequence(_, _, _, children, _, _) => children
    case Segment(_, _, _, _, children, _) => children
    case _ => Nil
  }

  /**
   * Line has a children field but no edges field, so it falls into the Nil case along with the
   * leaf kinds. For Sequence, edges is the fifth field, not the last.
   */
  def edges(node: AstNode): Seq[TreeLink] = node match {
    case Face(_, _, _, _, _, _, edges) => edges
    case Space(_, _, _, _, _, _, edges) => edges
    case Model(_, _, _, _, _, _, edges) => edges
    case Story(_, _, _, _, _, _, edges) => edges
    case Claim(_, _, _, _, _, edges) => edges
    case Object(_, _, _, _, _, _, edges) => edges
    case Subject(_, _, _, _, _, _, edges) => edges
    case Sequence(_, _, _, _, edges, _) => edges
    case Segment(_, _, _, _, _, edges) => edges
    case _ => Nil
  }

  /**
   * Concatenates in the order scopes, text, children, edges. For example, a Face with 1 scope, 2
   * text links, no children and 1 edge yields 4 links with the scope first. Claim puts text first
   * because of its field order, and Sequence has no text but appends segments. Mount's single ref
   * counts as a tree link here, while linkRefs excludes it.
   */
  def treeLinks(node: AstNode): Seq[TreeLink] =
    node match {
      case Mount(_, _, ref)                             => Seq(ref)
      case Scope(_, _, _)                               => Nil
      case Import(_, _, _)                              => Nil
      case Alias(_, _, _)                               => Nil
      case Face(_, _, _, scopes, text, children, edges) => scopes ++ text ++ children ++ edges
      case Space(_, _, _, scopes, text, children, edges) => scopes ++ text ++ children ++ edges
      case EdgeGroup(_, _, _, items)                    => items
      case Conjunction(_, _)                            => Nil
      case ListItem(_, _, _)                            => Nil
      case Object(_, _, _, scopes, text, children, edges) => scopes ++ text ++ children ++ edges
      case Subject(_, _, _, scopes, text, children, edges) => scopes ++ text ++ children ++ edges
      case Text(_, _, _, _)                             => Nil
      case Story(_, _, _, scopes, text, children, edges) => scopes ++ text ++ children ++ edges
      case Claim(_, _, text, scopes, children, edges)   => text ++ scopes ++ children ++ edges
      case Line(_, _, scopes, text, children)           => scopes ++ text ++ children
      case Assert(_, _, _, _, _, _)                     => Nil
      case Basis(_, _, _)                               => Nil
      case Require(_, _, _)                             => Nil
      case Model(_, _, _, scopes, text, children, edges) => scopes ++ text ++ children ++ edges
      case Doc(_, _, text)                              => text
      case Sequence(_, _, scopes, children, edges, segments) => scopes ++ children ++ edges ++ segments
      case Segment(_, _, scopes, text, children, edges) => scopes ++ text ++ children ++ edges
    }

  /**
    * Links of this node which aren't tree links (i.e. not all links are in the tree)
    */
  def linkRefs(node: AstNode): Seq[LinkRef] =
    // Complements treeLinks: Scope, Import, Alias, Face and ListItem contribute their target here
    // rather than to the tree. Assert gives its claim first, then whatever basis.toSeq yields.
    // Text defers to the RichText overload. No wildcard, so an unlisted kind throws a MatchError.
    node match {
      case Mount(pk, meta, ref)                         => Nil
      case Scope(pk, meta, ref)                         => Seq(ref)
      case Import(pk, meta, target)                     => Seq(target)
      case Alias(pk, meta, target)                      => Seq(target)
      case Face(pk, meta, target, scopes, text, children, edges) => Seq(target)
      case Space(pk, meta, mask, scopes, text, children, edges)  => Nil
      case EdgeGroup(pk, meta, kind, items)             => Nil
      case Conjunction(pk, meta)                        => Nil
      case ListItem(pk, meta, to)                       => Seq(to)
      case Subject(pk, meta, mask, scopes, text, children, edges) => Nil
      case Object(pk, meta, mask, scopes, text, children, edges)  => Nil
      case Text(pk, meta, linkedText, html)             => linkRefs(linkedText)
      case Story(pk, meta, mask, scopes, text, children, edges)   => Nil
      case Claim(pk, meta, text, scopes, children, edges)         => Nil
      case Line(pk, meta, scopes, text, children)       => Nil
      case Assert(pk, meta, mask, kind, claim, basis)   => Seq(claim) ++ basis.toSeq
      case Basis(pk, meta, basis)                       => Seq(basis)
      case Require(pk, meta, required)                  => Seq(required)
      case Model(pk, meta, mask, scopes, text, children, edges)   => Nil
      case Doc(pk, meta, text)                          => Nil
      case Sequence(pk, meta, scopes, children, edges, segments)  => Nil
      case Segment(pk, meta, scopes, text, children, edges)       => Nil
}

  /**
   * Keeps only Right elements that are a TextLink or an ImageLink, in their original order. Left
   * elements and other Right values are dropped silently, so plain text yields an empty result.
   */
  def linkRefs(linkedText: RichText): Seq[LinkRef] =
    linkedText.collect {
      case Right(m: TextLink) => m.ref
      case Right(m: ImageLink) => m.ref
    }

  /**
   * Each kind maps to its own name, except ReferToObject, which maps to "Reference".
   */
  def assertKey(kind: Assert.Kind): String = kind match {
    case Assert.Assume        => "Assume"
    case Assert.Suggest       => "Suggest"
    case Assert.Reject        => "Reject"
    case Assert.Disclose      => "Disclose"
    case Assert.Suspend       => "Suspend"
    case Assert.ReferToObject => "Reference"
  }

  /**
   * Each string matches the kind's constructor name.
   */
  def edgeKey(kind: Edge.Kind): String = kind match {
    case Edge.Extends         => "Extends"
    case Edge.Applies         => "Applies"
    case Edge.Includes        => "Includes"
    case Edge.Inserts         => "Inserts"
    case Edge.Embeds          => "Embeds"
  }

  /**
   * Extends and Applies are the only Edge kinds left out of this set.
   */
  val ConjoinedEdges =
    Set(
      Edge.Inserts,
      Edge.Includes,
      Edge.Embeds
    )
  def isConjoinedEdge(kind: Edge.Kind): Boolean =
    ConjoinedEdges.contains(kind)

  /**
   * A subset of ConjoinedEdges: Embeds counts as conjoined but not as a body edge.
   */
  val BodyEdges =
    Set(
      Edge.Inserts,
      Edge.Includes
    )
  def isBodyEdge(kind: Edge.Kind): Boolean =
    BodyEdges.contains(kind)

  /**
   * Some(node).collect yields None for unlisted kinds such as Face, Text or Segment. The first six
   * cases return the node's own mask field. Claim, Line, Doc and Sequence always get a fixed Mask
   * constant whatever their content.
   */
  def mask(node: AstNode): Option[Mask] =
    Some(node)
      .collect {
        case n: Space   => n.mask
        case n: Subject => n.mask
        case n: Object  => n.mask
        case n: Model   => n.mask
        case n: Assert  => n.mask
        case n: Story => n.mask
        case n: Claim   => Mask.Claim
        case n: Line    => Mask.Line
        case n: Doc     => Mask.Doc
        case n: Sequence => Mask.Sequence
      }
  /**
   * Only Story, Claim and Doc are resolved; Face, Space and other kinds that also carry text links
   * return Nil. The node is passed with its links so the cache resolves them relative to that
   * parent.
   */
  def texts(node: AstNode)(implicit lAst: LinkedAstCache): Seq[Text] = {
    node match {
      case n: Story => lAst.as[Text](n, n.text)
      case n: Claim => lAst.as[Text](n, n.text)
      case n: Doc   => lAst.as[Text](n, n.text)
      case _        => Nil
    }
  }

  /**
   * Every style other than LinkStyle.Ref counts as an embed, so any kind added later defaults to
   * true.
   */
  def isEmbed(style: LinkStyle.Kind) = style match {
    case LinkStyle.Ref => false
    case _ => true
  }


  /**
   * Matching is exact and case-sensitive: "next" gives Next, while "Next" or " next" gives None.
   */
  def stepKind(str: String): Option[TextActionKind.Kind] = str match {
    case "next" => Some(TextActionKind.Next)
    case "back" => Some(TextActionKind.Back)
    case "exit" => Some(TextActionKind.Exit)
    case _ => None
  }

  /**
   * Kinds without a scopes field, including Mount, Doc, Text and Assert, give Nil.
   */
  def scopes(node: AstNode): Seq[TreeLink] =
    node match {
      case Face(_, _, _, scopes, _, _, _)              => scopes
      case Space(_, _, _, scopes, _, _, _)             => scopes
      case Line(_, _, scopes, _, _)                    => scopes
      case Model(_, _, _, scopes, _, _, _)             => scopes
      case Subject(_, _, _, scopes, _, _, _)           => scopes
      case Object(_, _, _, scopes, _, _, _)            => scopes
      case Claim(_, _, _, scopes, _, _)                => scopes
      case Story(_, _, _, scopes, _, _, _)             => scopes
      case Sequence(_, _, scopes, _, _, _)             => scopes
      case Segment(_, _, scopes, _, _, _)              => scopes
      case _ => Nil
    }

  /**
    * Top level items in a line: its Assert and Require children.
    */
  def lineItems(line: Line)(implicit resolve: LinkedAstCache): Seq[Link.Resolved] =
    // Resolves every child of the line, then keeps only the resolved entries whose node is an
    // Assert or a Require. The children's order is preserved.
    resolve(line, line.children).filter(c => isLineItem(c.node))

  def isLineItem(node: AstNode): Boolean =
    node match {
      case n: Assert        => true
      case n: Require       => true
      case _                => false
    }

  /**
   * Redirect nodes (Mount, Import, Alias), Scope, EdgeGroup and Text are left out. Every other
   * kind counts, including Conjunction and ListItem.
   */
  def isCountableChild(node: AstNode): Boolean =
    node match {
      case Redirect(_)    => false
      case Scope(_, _, _) => false
      case EdgeGroup(_, _, _, _) => false
      case Text(_, _, _, _) => false
      case _ => true
    }

  /**
   * Only Story and Line qualify.
   */
  def isMemberEligible(node: AstNode): Boolean =
    node match {
      case n: Story => true
      case n: Line  => true
      case _        => false
    }

  /**
   * Ten kinds pass. Face, Segment, Text, Mount and other structural nodes do not.
   */
  def canIndex(node: AstNode): Boolean =
    node match {
      case n: Space     => true
      case n: Object    => true
      case n: Story     => true
      case n: Claim     => true
      case n: Line      => true
      case n: Model     => true
      case n: Doc       => true
      case n: Sequence  => true
      case n: Assert    => true
      case n: Subject   => true
      case _            => false
    }

  /**
   * A subset of canIndex: Space, Model, Sequence and Subject.
   */
  def autoIndex(node: AstNode): Boolean =
    node match {
      case n: Space     => true
      case n: Model     => true
      case n: Sequence  => true
      case n: Subject   => true
      case _            => false
    }

  /**
   * Not a subset of autoIndex: Line, Doc and Object are auto-included but not auto-indexed, while
   * Sequence is auto-indexed but not auto-included.
   */
  def autoInclude(node: AstNode): Boolean =
    node match {
      case n: Space     => true
      case n: Line      => true
      case n: Model     => true
      case n: Doc       => true
      case n: Object    => true
      case n: Subject   => true
      case _            => false
    }

  /**
   * Extracts the node itself, unchanged, when it is a Mount, Import or Alias. isCountableChild
   * uses this to exclude those three kinds.
   */
  object Redirect {
    def unapply(node: AstNode): Option[AstNode] =
      node match {
        case n: Mount                        => Some(n)
        case n: Import                       => Some(n)
        case n: Alias                        => Some(n)
        case _                               => None
      }
  }
  /**
   * The exact inverse of Redirect: it matches and returns the node for every kind that Redirect
   * rejects.
   */
  object NonRedirect {
    def unapply(node: AstNode): Option[AstNode] =
      node match {
        case Redirect(_) => None
        case n => Some(n)
      }
  }
}
