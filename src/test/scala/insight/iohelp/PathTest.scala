/*
 * Checks the Path helpers that split and join dotted keys and derive parents, names, subnet ids,
 * hints and cleaned forms. It also covers the id wrappers that add or strip a leading "$" or "@",
 * and the Display and Path functions that turn keys into readable names.
 */
package insight.iohelp

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.manifest.VnetManifest

class PathTest {

  @Test def splitsAndJoinsKeys(): Unit = {
    assertEquals(Seq("$s", "a", "b"), Path("$s.a.b"))
    assertEquals("$s.a.b", Path.key(Seq("$s", "a", "b")))
    // lineage lists the key and then each ancestor, nearest first, ending at the subnet id.
    assertEquals(Seq("$s.a.b", "$s.a", "$s"), Path.lineage("$s.a.b"))
    assertEquals(Some("$s.a"), Path.parent("$s.a.b"))
    // A single-segment key has no parent.
    assertEquals(None, Path.parent("$s"))
    assertEquals("$s.a", Path.requireParent("$s.a.b"))
    assertEquals("b", Path.name("$s.a.b"))
    assertEquals("$s.a", Path.scope("$s.a.b"))
  }

  @Test def subnetIdNeedsADollarHead(): Unit = {
    assertEquals("$s", Path.subnetId("$s.a"))
    assertEquals("$s", Path.subnetId(Seq("$s", "a")))
    // A key whose first segment lacks "$" is rejected, and the message quotes the whole key. The
    // Seq form throws the same error type.
    assertEquals("Invalid absolute path key: s.a", fails(classOf[PathError])(Path.subnetId("s.a")).getMessage)
    fails(classOf[PathError])(Path.subnetId(Seq("s", "a")))
  }

  @Test def desugarsHintsAndSystemNames(): Unit = {
    // A backslash starts a new segment that begins with "\", so "a\b" becomes "a.\.b".
    assertEquals("$s.a.\\.b", Path.desugar("$s.a\\b"))
    assertEquals(Some(Path.Hint.Claim), Path.hint("!c"))
    // "!" maps to Claim and "#" to Subject; in the Seq form the hint comes from the last segment.
    assertEquals(Some(Path.Hint.Subject), Path.hint(Seq("$s", "#t")))
    assertEquals(None, Path.hint("c"))
    assertEquals(None, Path.hint(None))
    // clean strips the marker characters ', !, * and #.
    assertEquals("abc", Path.clean("'a!b*c#"))
    val name = Path.systemName()
    // System names are "~" followed by digits, and removeSystemNames drops such segments from a
    // key.
    assertTrue(name.matches("~[0-9]+"))
    assertEquals("$s.a", Path.removeSystemNames(s"$$s.$name.a"))
  }

  @Test def idsAddAndDropTheirHead(): Unit = {
    // SubnetId adds "$" only when it is missing, and SubnetFileId removes it. The author ids do
    // the same with "@".
    assertEquals(Seq("$net", "$net", "net", "net"),
      Seq(SubnetId("net"), SubnetId("$net"), SubnetFileId("$net"), SubnetFileId("net")))
    assertEquals(Seq("@ann", "@ann", "ann", "ann"),
      Seq(AuthorId("ann"), AuthorId("@ann"), AuthorFileId("@ann"), AuthorFileId("ann")))
    assertEquals("cloudsite.example/net", VnetManifest.identity("$net"))
  }

  @Test def displayNames(): Unit = {
    // Only the last segment is shown. A capital run after "'" stays whole, so "'HTTPServer" reads
    // "HTTP Server".
    assertEquals("HTTP Server", Display.sourceName("$s.'HTTPServer"))
    assertEquals("foo Bar", Display.sourceName(Seq("$s", "fooBar")))
    // Underscores become spaces, "al" gains a period, a comma goes before the trailing year part,
    // and a leading "!" is dropped.
    assertEquals("Smith et al., 2004", Path.presentable("Smith_et_al_2004"))
    assertEquals("Jones Report, 1999a", Path.presentable("!JonesReport_1999a"))
  }
}
