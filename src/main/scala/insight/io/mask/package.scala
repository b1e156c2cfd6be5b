/*
 * Defines a closed set of masks, each a case object pairing an icon key with a display label and a
 * module flag. Each mask's constructor adds it to a private mutable map keyed by icon. That map
 * fills lazily, as Scala initialises each case object on first access, and a later mask with an
 * already-used icon replaces the earlier entry. fromIcon maps an icon back to a mask by matching
 * strings directly, without reading that map.
 */
package insight.io

import scala.collection.mutable.HashMap

package object mask {

  /**
   * Keyed by icon, not label. Several masks share an icon (the four Revision masks, for example),
   * so each key holds whichever of them was initialised last.
   */
  private val all: HashMap[String, Mask] = HashMap[String, Mask]()

  /**
   * isModule defaults to false; only the four masks declared last in Mask pass true.
   */
  sealed abstract class Mask(val icon: String, val label: String, val isModule: Boolean = false) {
    // every mask registers itself under its icon
    all += (icon -> this)
  }

  object Mask {

    case object None        extends Mask("", "")

    case object Search      extends Mask("Search", "Search")
    case object Conjunction extends Mask("Conjunction", "Conjunction")

    case object Story       extends Mask("Story", "Story")
    case object Claim       extends Mask("Claim", "Claim")
    case object Line        extends Mask("Line", "Line")
    case object Doc         extends Mask("Doc", "Document")
    case object Sequence    extends Mask("Sequence", "Path")
    /**
     * Same icon and label as Sequence, so the two differ only by identity, and whichever is
     * initialised later owns the Sequence entry in the registry.
     */
    case object Segment     extends Mask("Sequence", "Path")

    case object Assume      extends Mask("Assume", "Assume")
    /**
     * Icon and label need not match: this mask is keyed as Suggest but labelled Assert, and
     * Conclusions below reuses the same icon.
     */
    case object Suggest     extends Mask("Suggest", "Assert")
    case object Reject      extends Mask("Reject", "Dispute")
    case object Disclose    extends Mask("Disclose", "Disclose")
    case object Suspend     extends Mask("Suspend", "Suspend")

    /** Space categories */
    case object Space extends Mask("Space", "Unit")

    case object Root                  extends Mask("Root", "Home")
    case object ReportSpace           extends Mask("ReportSpace", "Report")
    case object ChapterSpace          extends Mask("ChapterSpace", "Chapter")
    case object Conclusions           extends Mask("Suggest", "Conclusions")
    case object Feed                  extends Mask("Revision", "Feed")
    case object FeedItem              extends Mask("Revision", "Feed Item")
    case object RevisionFeed          extends Mask("Revision", "Revision Feed")
    case object Revision              extends Mask("Revision", "Revision")

    /** Story categories */
    case object ReportStory           extends Mask("Portal", "Portal")
    case object ChapterStory          extends Mask("Story", "Chapter")
    case object Section               extends Mask("Story", "Section")

    /** Subject categories */
    case object Subject               extends Mask("Subject", "Subject")
    case object Topic                 extends Mask("Topic", "Topic")

    /** Object categories */
    case object Object                extends Mask("Object", "Source")
    case object Image                 extends Mask("Object", "Image")
    case object Book                  extends Mask("Book", "Book")
    case object BookSec               extends Mask("Book", "Book Section")
    case object Chapter               extends Mask("Object", "Chapter")
    case object Article               extends Mask("Article", "Journal Article")
    case object Report                extends Mask("Book", "Report")
    case object Essay                 extends Mask("Object", "Essay")
    case object Person                extends Mask("Person", "Person")
    case object Letter                extends Mask("Letter", "Letter")

    /** Model categories */
    case object Dataset               extends Mask("Data", "Dataset")
    case object Model                 extends Mask("Model", "Model")
    case object Concept               extends Mask("Concept", "Concept")
    case object Algorithm             extends Mask("Algorithm", "Algorithm")
    case object Datastruct            extends Mask("Data", "Data Structure")

    /** Module categories  */
    case object Module                extends Mask("Module", "Module")

    case object Theorem               extends Mask("Theorem", "Theorem")
    case object Measure               extends Mask("Measure", "Measure")
    case object Term                  extends Mask("Term", "Term")

    case object Portal                extends Mask("Portal", "Portal", true)
    case object SubjectModule         extends Mask("SubjectModule", "Subject Module", true)
    case object ObjectModule          extends Mask("ObjectModule", "Reference Module", true)
    case object ModelModule           extends Mask("ModelModule", "Concept Module", true)

    /**
     * Resolves only the icons Root, Portal and Search; for example, fromIcon("Portal") yields the
     * module Portal, never ReportStory.
     */
    def fromIcon(icon: String): Mask = icon match {
      case "Root"   => Root
      case "Portal" => Portal
      case "Search" => Search
      // Any other icon, even one a mask such as Story registers, ends in a RuntimeException, so
      // callers must pass one of the three handled names.
      case _        =>
        throw new RuntimeException("You're lazy.")
    }
  }
}
