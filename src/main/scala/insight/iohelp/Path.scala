/*
 * Splits, joins and inspects dot-separated path keys, converting between the string form and the
 * segment-sequence Path. Absolute keys begin with a subnet segment starting with "$". Segments
 * starting with "~" are generated system names, which removeSystemNames strips. A leading hint
 * character marks a segment's kind, and clean and presentable drop it when building display text.
 */
package insight.iohelp

import insight.io._
import scala.util.matching.Regex

case class PathError(message: String) extends RuntimeException(message)

object Path {

  val SystemSubnetId: SubnetId = "$"
  val Search: Seq[String] = Seq(SystemSubnetId, "search")
  val SearchPk = Search.mkString(".")

  def apply(path: String): Path = Path(path.split('.'))
  def apply(path: Path): Path = path

  def key(path: Path): PathKey = path.mkString(".")

  /**
   * A backslash between two non-dot characters becomes its own segment, so "a\b" desugars to
   * "a.\.b".
   */
  val DesugarPattern = "([^\\.])\\\\([^\\.])".r.pattern
  val DesugarReplace = "$1.\\\\.$2"

  def desugar(path: PathKey): PathKey =
    DesugarPattern.matcher(path).replaceAll(DesugarReplace)

  def lineage(pk: PathKey): Seq[PathKey] = lineage(pk.split('.')).map(_.mkString("."))

  /** Get the lineage of a Path, from the path itself up to its top parent */
  def lineage(path: Path): Seq[Path] = {
    // Each step records what remains, then drops its last segment, so a.b.c yields a.b.c, then
    // a.b, then a.
    val (paths, _) = path.foldLeft((Seq.empty[Path], path)) {
      case ((acc, remaining), part) =>
        (acc :+ remaining, remaining.dropRight(1))
    }
    paths
  }

  sealed abstract class Hint(val char: Char)
  object Hint {
    case object Object extends Hint('\'')
    case object Claim extends Hint('!')
    case object Subject extends Hint('#')
    case object Default extends Hint('*')

    val All = HintMap.keys.toSet
  }

  private val HintMap = Map[Char, Hint](
    '\'' -> Hint.Object,
    '!' -> Hint.Claim,
    '*' -> Hint.Default,
    '#' -> Hint.Subject)

  /**
   * Looks only at the first character; None when the name is absent, empty or starts with no known
   * hint.
   */
  def hint(nameOpt: Option[String]): Option[Hint] =
    for {
      n <- nameOpt
      c <- n.headOption
      h <- HintMap.get(c)
    } yield h

  def hint(name: String): Option[Hint] = hint(Some(name))
  def hint(path: Path): Option[Hint] = hint(path.lastOption)

  def clean(name: String): PathKey = name.filterNot(Hint.All.contains)

  val NameReplacementPattern: Regex = """([A-Z])([A-Z])([a-z])|([a-z])([A-Z])""".r
  val NameReplacement = "$1$4 $2$3$5"
  val CitationPattern: Regex = """_([0-9]{4}([a-z]{1})?)$""".r

  /** Make a pk more human-readable */
  def presentable(name: String): String = {
    val firstPass = clean(name)
    val secondPass = firstPass.replaceAllLiterally("_et_al_", "_et_al._")
    val thirdPass = NameReplacementPattern.replaceAllIn(secondPass, NameReplacement)
    // A trailing "_2001" or "_2001a" becomes ", 2001", so "#smith_et_al_2001" ends as "smith et
    // al., 2001"; camel case such as "fooBar" splits into "foo Bar".
    val fourthPass = CitationPattern.replaceAllIn(thirdPass, m => """, """ + m.subgroups.head)

    fourthPass.replaceAllLiterally("_", " ")
  }

  val Empty = Path(Nil)

  /** Generate a unique system path name */
  def systemName(): PathKey = "~" + math.abs(scala.math.random.hashCode)

  def removeSystemNames(pk: PathKey): PathKey = {
    pk.split('.')
      .filterNot(_.startsWith("~"))
      .mkString(".")
  }

  /**
   * A key with no dot, including the empty key, has no parent; requireParent and scope return the
   * empty string there instead.
   */
  def parent(pk: PathKey): Option[PathKey] = {
    val parts = pk.split('.')
    if (parts.length == 1) {
      None
    } else {
      Some(parts.dropRight(1).mkString("."))
    }
  }

  def requireParent(pk: PathKey): PathKey = pk.split('.').dropRight(1).mkString(".")
  def name(pk: PathKey): PathKey = pk.split('.').last
  def scope(pk: PathKey): PathKey = pk.split('.').dropRight(1).mkString(".")
  /**
   * Throws PathError unless the first segment starts with "$".
   */
  def subnetId(pk: PathKey): SubnetId =
    Path(pk).headOption match {
      case Some(s) if s.startsWith("$") => s
      case _ => throw PathError("Invalid absolute path key: %s" format pk)
    }
  def subnetId(path: Path): PathKey =
    path.headOption match {
      case Some(s) if s.startsWith("$") => s
      case _ => throw PathError("Invalid absolute path: %s" format path)
    }
}
