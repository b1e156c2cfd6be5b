/*
 * Defines the syntax tree for this package as plain immutable data, with no behaviour of its own.
 * Each node variant carries a PathKey and a Meta holding its source position and annotations.
 * Nested structure is held as sequences of TreeLink rather than as embedded nodes, and references
 * to other items are held as LinkRef. Text content is RichText, an ordered mix of literal strings
 * and macros such as links, images and actions. Small Enumerations supply the kind tags used by
 * Assert, EdgeGroup and the rich-text macros.
 */
package insight.io

import insight.io.link._
import insight.io.mask._

package object ast {

  /**
   * Sealed, so every node variant must be declared in this file and pattern matches over AstNode
   * get exhaustiveness warnings; adding a variant means updating each such match.
   */
  sealed trait AstNode

  case class Alias  (pk: PathKey, meta: Meta, target: LinkRef                                                                                                        ) extends AstNode
  case class Assert (pk: PathKey, meta: Meta, mask: Mask, kind: Assert.Kind, claim: LinkRef, basis: Option[LinkRef]                                                  ) extends AstNode
  case class Basis  (pk: PathKey, meta: Meta, basis: LinkRef                                                                                                         ) extends AstNode
  /**
   * Claim and Story give their link sequences Nil defaults, so they can be built with only some
   * lists; the other variants need every sequence passed explicitly.
   */
  case class Claim  (pk: PathKey, meta: Meta,                                         text: Seq[TreeLink], scopes: Seq[TreeLink] = Nil, children: Seq[TreeLink] = Nil, edges: Seq[TreeLink] = Nil  ) extends AstNode
  case class Conjunction (pk: PathKey, meta: Meta                                                                                                                    ) extends AstNode
  case class Doc    (pk: PathKey, meta: Meta,                                         text: Seq[TreeLink]                                                            ) extends AstNode
  case class EdgeGroup(pk: PathKey, meta: Meta, kind: Edge.Kind, items: Seq[TreeLink]                                                                                ) extends AstNode
  case class Face   (pk: PathKey, meta: Meta, target: LinkRef,    scopes: Seq[TreeLink], text: Seq[TreeLink], children: Seq[TreeLink], edges: Seq[TreeLink]         ) extends AstNode
  case class Import (pk: PathKey, meta: Meta, target: LinkRef                                                                                                        ) extends AstNode
  case class Line   (pk: PathKey, meta: Meta,                                         scopes: Seq[TreeLink], text: Seq[TreeLink], children: Seq[TreeLink]            ) extends AstNode
  case class ListItem(pk: PathKey, meta: Meta, to: LinkRef                                                                                                           ) extends AstNode
  case class Model  (pk: PathKey, meta: Meta, mask: Mask,         scopes: Seq[TreeLink], text: Seq[TreeLink], children: Seq[TreeLink], edges: Seq[TreeLink]         ) extends AstNode
  /**
   * Mount holds a TreeLink, while the otherwise similar Scope holds a LinkRef.
   */
  case class Mount  (pk: PathKey, meta: Meta, ref: TreeLink                                                                                                          ) extends AstNode
  case class Object (pk: PathKey, meta: Meta, mask: Mask,         scopes: Seq[TreeLink], text: Seq[TreeLink], children: Seq[TreeLink], edges: Seq[TreeLink]         ) extends AstNode
  case class Require(pk: PathKey, meta: Meta, required: LinkRef                                                                                                      ) extends AstNode
  case class Scope  (pk: PathKey, meta: Meta, ref: LinkRef                                                                                                           ) extends AstNode
  case class Segment(pk: PathKey, meta: Meta,                                         scopes: Seq[TreeLink], text: Seq[TreeLink], children: Seq[TreeLink], edges: Seq[TreeLink]         ) extends AstNode
  /**
   * Unlike its siblings, Sequence has no text field and adds a separate segments list after edges.
   */
  case class Sequence(pk: PathKey, meta: Meta,                                        scopes: Seq[TreeLink],                      children: Seq[TreeLink], edges: Seq[TreeLink], segments: Seq[TreeLink]) extends AstNode
  case class Space  (pk: PathKey, meta: Meta, mask: Mask,         scopes: Seq[TreeLink], text: Seq[TreeLink], children: Seq[TreeLink], edges: Seq[TreeLink]         ) extends AstNode
  case class Story  (pk: PathKey, meta: Meta, mask: Mask,         scopes: Seq[TreeLink] = Nil, text: Seq[TreeLink] = Nil, children: Seq[TreeLink] = Nil, edges: Seq[TreeLink] = Nil) extends AstNode
  case class Subject(pk: PathKey, meta: Meta, mask: Mask,         scopes: Seq[TreeLink], text: Seq[TreeLink], children: Seq[TreeLink], edges: Seq[TreeLink]         ) extends AstNode
  /**
   * html defaults to false, so a Text node is built as non-HTML unless the flag is set.
   */
  case class Text   (pk: PathKey, meta: Meta, linkedText: RichText, html: Boolean = false                                                                             ) extends AstNode

  case class Meta(src: Src, annotations: Seq[Annotation])
  /**
   * media defaults to None, so a Src built from just a file and line number has no media source.
   */
  case class Src (file: String, lineNumber: Int, media: Option[MediaSrc] = None)

  /**
   * Sealed with GdocSrc as its only case, so a match on MediaSrc needs just that one branch.
   */
  sealed trait MediaSrc

  object MediaSrc {

    case class GdocSrc(id: String) extends MediaSrc

  }

  /**
   * A plain tuple alias rather than a class, so any (String, Option[String]) value is accepted and
   * the two parts are reached as _1 and _2.
   */
  type Annotation = (String, Option[String])

  type RichText = Seq[RichTextValue]

  /**
   * Left holds literal text and Right holds a macro, so a sentence with a link reads as
   * Seq(Left("See "), Right(TextLink("here", ref))).
   */
  type RichTextValue = Either[String, RichTextMacro]

  sealed trait RichTextMacro

  /**
   * With only a ref given, an image takes Position.Full and has no caption.
   */
  case class ImageLink(
    ref:      LinkRef,
    position: Position.Kind      = Position.Full,
    caption:  Option[String]  = None
  ) extends RichTextMacro

  case class TextAction(
    kind: TextActionKind.Kind,
    text: Option[String]
  ) extends RichTextMacro

  case class TextLink(
    text:  String,
    ref:   LinkRef,
    style: Option[LinkStyle.Kind] = None
  ) extends RichTextMacro

  /**
   * Scala Enumeration numbers its values in declaration order starting at 0, so Assume has id 0
   * and ReferToObject has id 5; reordering the names changes ids and comparisons.
   */
  object Assert    extends Enumeration { type Kind = Value;
    val Assume, Suggest, Reject, Disclose, Suspend, ReferToObject = Value
  }

  /**
   * Kind here types the kind field of EdgeGroup.
   */
  object Edge      extends Enumeration { type Kind = Value;
    val Extends, Applies, Includes, Inserts, Embeds = Value
  }

  object LinkStyle extends Enumeration { type Kind = Value;
    val Ref, EmbedInline, EmbedHero, EmbedChild = Value
  }

  object Position  extends Enumeration { type Kind = Value;
    val Left, Right, Full = Value
  }

  /**
   * Kind here types the kind field of TextAction, whose text is optional.
   */
  object TextActionKind extends Enumeration { type Kind = Value;
    val Next, Back, Exit = Value
  }

}
