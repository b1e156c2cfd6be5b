/*
 * Tests Annotations: values and defaults by key, valueless flags apart from "@" usernames, names
 * built from the path, and the index setting.
 */
package insight.iohelp

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class AnnotationsTest {

  /**
   * "seo" appears twice, so the first value and all values can differ. "title" and "draft" carry
   * no value.
   */
  val anns = Annotations(Seq("$s", "fooBar"), Seq("name" -> Some("Named"), "seo" -> Some("x"), "draft" -> None,
    "seo" -> Some("y"), "@ann" -> None, "title" -> None, "lead" -> Some("L"), "caption" -> Some("C"), "stub" -> None))

  @Test def valuesAndDefaults(): Unit = {
    assertEquals(Some("x"), anns.get("seo"))
    assertEquals(Seq("x", "y"), anns.getAll("seo"))
    assertEquals(Nil, anns.getAll("doi"))
    assertEquals(Some("Named"), anns.field("name"))
    // "title" is present but has no value, so field uses the default.
    assertEquals("default", anns.field("title", "default"))
    assertEquals("default", anns.getOrElse("doi", "default"))
    // flag is true for any present key, with or without a value.
    assertTrue(anns.contains("title") && anns.flag("seo") && !anns.flag("doi"))
  }

  @Test def flagsApartFromUsernames(): Unit = {
    // flags are the valueless keys in order, leaving out the "@ann" username.
    assertEquals(Seq("draft", "title", "stub"), anns.flags)
    assertEquals(Set("@ann"), anns.usernames)
    assertTrue(anns.isStubbed)
    assertFalse(anns.isIndexed)
  }

  @Test def namesFallBackToThePath(): Unit = {
    assertEquals(("Named", "Named", Some("L"), Some("C")), (anns.name, anns.title, anns.lead, anns.caption))
    val bare = Annotations(Seq("$s", "fooBar"), Nil)
    // With no annotations, name and title split the last path segment at its capital: "fooBar"
    // gives "foo Bar".
    assertEquals(("foo Bar", "foo Bar", None), (bare.name, bare.title, bare.lead))
    assertEquals("T", Annotations(Seq("$s", "x"), Seq("title" -> Some("T"))).title)
  }

  @Test def indexValue(): Unit = {
    def index(values: Option[String]*) = Annotations(Nil, values.map("index" -> _))
    // One or two valueless index annotations give Index, and "skip" alone gives Skip. "hide" after
    // a flag gives Hide. Two skips, an unknown value or no index annotation give Default.
    assertEquals(IndexValue.Index, index(None).index)
    assertEquals(IndexValue.Index, index(None, None).index)
    assertEquals(IndexValue.Skip, index(Some("skip")).index)
    assertEquals(IndexValue.Hide, index(None, Some("hide")).index)
    assertEquals(IndexValue.Default, index(Some("skip"), Some("skip")).index)
    assertEquals(IndexValue.Default, index(Some("other")).index)
    assertTrue(index(Some("other")).isIndexed)
    assertEquals(IndexValue.Default, index().index)
  }
}
