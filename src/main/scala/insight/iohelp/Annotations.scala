package insight.iohelp

import insight.io.Path
import insight.io.ast.Annotation

/**
 * Keys read as name-value annotations. Only the first value of each key is used by field.
 */
object Field {
  /** Overrides the inferred, display name of this object */
  val Name = "name"

  /** Overrides the inferred title of this object */
  val Title = "title"

  /**
    * A short introduction in summary of this object, that may appear different
    * than the content itself, for example in a list view.
    */
  val Lead = "lead"

  /**
    * A relative link to where the content for this object is different from
    * the one used to locate this object.
   */
  val Public = "public"

  /** A relative link to the private file to be used, instead of the original one */
  val Private = "private"

  /** This object was created thanks to a resource grant */
  val Grant = "grant"

  /** If the owner has a paywall, all unpublished objects are not shown in preview */
  val Paywall = "paywall"

  /** An optionally customized title to be used by search engines */
  val Seo = "seo"

  /** An optionally customized description to be used by search engines */
  val SeoDesc = "seodesc"

  /**
   * Fields that point the content of this object to another location
   */
  val Route = Set(Public, Private)

  // Citable fields

  val Subtitle = "subtitle"
  /**
   * A valued field, separate from the bare "@" names collected as usernames.
   */
  val Author = "author"

  val Text = "text"

  /** If present, identified this citable element's DOI */
  val Doi = "doi"

  // Image
  val Path = "path"
  val Url = "url"
  val Caption = "caption"
  val Height = "height"
  val Width = "width"
}

/**
 * Names used as valueless annotations. Skip and Hide are instead read as the value of the "index"
 * annotation.
 */
object Flag {
  /**
    * This objects needs more input in order to decide what to do with it.
    * Tool implementations are free do to whichever actions is considered to be appropriate.
    * For example this can be included in emails or other notifications to be warning to the involved parties
    * that something needs further attention.
    */
  val Consider = "consider"

  /** This object is not ready because it has been marked as waiting before publication */
  val Pending = "pending"

  /** This object is not ready because more content is still going to be added */
  val Wip = "wip"

  /** The object is either not ready, not interesting or not complete enough to be published at this time */
  val Draft = "draft"

  /** This object is incomplete */
  val Stub = "stub"

  /** If present the first image inside this object should be rendered as figure */
  val Image = "image"

  /** There exists a special 'home' location, typically this is an item that needs to be rendered as landing page */
  val Home = "home"

  /** This somes from a debug section, or whatever it means for the workflow */
  val Debug = "debug"

  /** Folders may grouped their children contents together into a single root element, which is a flat container for each children folder.
    *
    * This new page can be defined using the INDEX file, or one is going to be automatically generated and which will contain itself and every children file, but not folders.
    *
    * In any case, matching folders and linked objects are going to be 'eaten up' by the new root page and what it will contain.
    */
  val Index = "index"

  /** In order to generate an index, skip over this one */
  val Skip = "skip"

  /** In order to generate an index, do not consider the contents of this one */
  val Hide = "hide"

  /**
   * Bare names starting with this prefix go to usernames, with the prefix kept, and never to
   * flags.
   */
  val AuthorHint = "@"

}

/**
 * Annotations capture meta-information from the source code, which is usually added
 * as a name-value pair using the form “@name value”. This is then added after a perex or at the end of the
 * document. Tools or their plugins may use several names in order to perform several of their tasks.
 *
 * Some annotation implements a double binding in order to speed up more common usages, which is showed
 * in the left columns.
 */
case class Annotations(path: Path, all: Seq[Annotation]) {

  /**
   * Convenient grouped annotation values
   */
  private val grouped: Map[String, Seq[String]] = all.groupBy(_._1).mapValues(_.flatMap(_._2))

  /**
   * True when the key appears at all, even if none of its occurrences carry a value.
   */
  def contains(key: String): Boolean = grouped.contains(key)
  /**
   * Same test as contains. It is also true for a key given with a value, not only for bare flags.
   */
  def flag(key: String): Boolean = grouped.contains(key)

  /**
   * First value in source order across all occurrences of the key. Valueless occurrences are
   * skipped, so a key with no values gives None.
   */
  def get(key: String): Option[String] = grouped.get(key).flatMap(_.headOption)
  /**
   * Every value of the key in source order. Empty when the key is absent or has only bare
   * occurrences.
   */
  def getAll(key: String): Seq[String] = grouped.get(key).toSeq.flatten
  /**
   * The default is evaluated only when get gives None.
   */
  def getOrElse(key: String, default: => String): String = get(key) match { case Some(v) => v; case None => default }

  def field(key: String): Option[String] = get(key)
  /**
   * The default also applies when the key is present but has no value.
   */
  def field(key: String, default: String): String = getOrElse(key, default)

  /**
   * A valueless, ordered set of annotations that are present with only the given name (without a value)
   */
  val flags: Seq[String] = all.collect { case (f, None) if !f.startsWith(Flag.AuthorHint) => f }

  /**
   * Valueless annotations that start with the author hint, naming users
   */
  val usernames: Set[String] = all.collect { case (f, None) if f.startsWith(Flag.AuthorHint) => f }.toSet

  /** Overrides the inferred, display name of this object */
  lazy val name: String = field(Field.Name, Display.sourceName(path))

  /** Overrides the inferred title of this object */
  lazy val title: String = field(Field.Title, name)

  /**
   * A short introduction in summary of this object, that may appear different
   * than the content itself, for example in a list view.
   */
  lazy val lead: Option[String] = field(Field.Lead)

  /**
   * An optional short description of this object's relevance
   */
  lazy val caption: Option[String] = field(Field.Caption)

  // FLAGS PROPERLY SPEAKING

  /**
   * This object doesn't contain content by itself
   * its render location must be determined the parent folder or seen as yet another special
   * global page
   */
  lazy val isIndexed: Boolean = flag(Flag.Index)

  /**
   * This object is incomplete, and not ready for prime time
   */
  lazy val isStubbed: Boolean = flag(Flag.Stub)

  /**
   * Sets how this content is going to be index (see [[IndexValue]])
   */
  lazy val index: IndexValue = grouped.get(Flag.Index) match {
    // Matches only when every "index" annotation has no value, so several bare "@index" lines
    // still give Index.
    case Some(Nil) => IndexValue.Index
    // Needs exactly one value across all "index" annotations. "@index skip" given twice collects
    // two values and falls through to Default.
    case Some(Seq(Flag.Skip)) => IndexValue.Skip
    case Some(Seq(Flag.Hide)) => IndexValue.Hide
    // Any other value, more than one value, or no "index" annotation at all gives Default.
    // isIndexed is still true in every case where the key appears.
    case _ => IndexValue.Default
  }
}

/**
 * How to index this object in the parent context
 */
sealed  trait IndexValue
/**
 * Selected from the values of the "index" annotation.
 */
object IndexValue {
  /**
   * This object doesn't contain content by itself
   * its render location must be determined the parent folder or seen as yet another special
   * global page
   */
  case object Index extends IndexValue

  /**
   * This object is proof and admits being index at parent level,
   * but this particular one must be omitted (AKA ignored)
   * or if yet was going to get linked, then a redirect may be preferred
   */
  case object Skip extends IndexValue

  /**
   * This object is proof and admits being index at parent level,
   * but this particular one, or a redirect to it, which may be forced,
   * must not be exposed
   *
   *  Typically a render page will be generated but no internal shall point to it,
   *  but references are OK, this allows static blogs
   * */
  case object Hide extends IndexValue

  /**
   * No action required over the default.
   */
  case object Default extends IndexValue

}
