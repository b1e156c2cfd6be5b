/*
 * Turns a camel-case source file name into spaced words for display, so "XMLParser" becomes "XML
 * Parser" and "HelloWorld" becomes "Hello World".
 */
package insight.iohelp

import insight.io._

object Display {
  val NameReplacementPattern     = """([A-Z])([A-Z])([a-z])|([a-z])([A-Z])""".r
  val NameReplacement            = "$1$4 $2$3$5"

  def sourceNameToName(name: String) = {
    NameReplacementPattern
      .replaceAllIn(name, NameReplacement)
  }

  def sourceName(path: Path) = {
    sourceNameToName(Path.clean(path.last))
  }

  def sourceName(pk: PathKey) = {
    sourceNameToName(Path.clean(Path(pk).last))
  }
}
