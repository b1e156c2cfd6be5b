/*
 * Models index entries as a tree, where content records carry text, mask and properties, and each
 * item nests its children.
 */
package insight.io

import insight.io.prop._

package object index {
  object IndexStyle extends Enumeration {
    type Kind = Value

    val Name, Text = Value
  }

  case class IndexContent(
    pk: PathKey,
    text: String,
    mask: insight.io.mask.Mask,
    props: Props,
    seo: Set[String] = Set.empty,
    style: IndexStyle.Kind = IndexStyle.Name,
    isStub: Boolean = false) {
  }

  /**
   * A node in the index tree; an empty items Seq makes it a leaf.
   */
  case class IndexItem(content: IndexContent,
    items: Seq[IndexItem])
}
