/*
 * Checks how index entries are built from annotations, and how a per-subnet index cache answers
 * lookups. The first test maps fixtures to index styles and builds IndexContent values from path
 * segments and key/value annotations. The second builds a cache that holds one subnet's item tree
 * and its key-to-item map, then queries it by subnet and by key.
 */
package insight.iohelp

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.index._
import insight.io.mask.Mask
import insight.iocache._

class IndexTest {

  /**
   * Each expected IndexContent carries this value, so equality holds only if Index.content passes
   * props through unchanged.
   */
  val props = NullPropCache.require("v", "$s.C")

  @Test def styleAndContent(): Unit = {
    assertEquals(Seq(IndexStyle.Text, IndexStyle.Text, IndexStyle.Name), Seq(claim, assume, model).map(Index.style))
    // The two "seo" values "a, b" and " a,c " are split on commas, trimmed and merged into Set(a,
    // b, c). The name segment "fooBar" comes back as "foo Bar".
    val anns = Annotations(Seq("$s", "fooBar"), Seq("seo" -> Some("a, b"), "seo" -> Some(" a,c "), "stub" -> None))
    assertEquals(Some(IndexContent("$s.C", "foo Bar", Mask.Claim, props, Set("a", "b", "c"), IndexStyle.Text, true)),
      Index.content("$s.C", claim, anns, props))
    assertEquals(Some(IndexContent("$s.M", "M", Mask.Model, props)),
      Index.content("$s.M", model, Annotations(Seq("$s", "M"), Nil), props))
    // The text fixture yields no index entry at all.
    assertEquals(None, Index.content(text.pk, text, Annotations(Seq("$s", "t"), Nil), props))
  }

  @Test def indexCache(): Unit = {
    def item(pk: String) = IndexItem(IndexContent(pk, pk, Mask.Doc, props), Nil)
    val (top, leaf) = (item("$s.a"), item("$s.a.b.c"))
    val tree = Seq(top.copy(items = Seq(leaf)))
    val cache = IndexCache(Map("$s" -> (tree, Map("$s.a" -> top, "$s.a.b.c" -> leaf))))
    assertEquals(Some(Set(top, leaf)), cache.getAll("$s").map(_.toSet))
    assertEquals(Set(top, leaf), cache.requireAll("$s").toSet)
    assertEquals((Some(tree), None), (cache.getTree("$s"), cache.getAll("$t")))
    // For an unknown subnet, getAll gives None, but requireAll throws IoCacheError naming the
    // subnet.
    assertEquals("Required subnet $t not found", fails(classOf[IoCacheError])(cache.requireAll("$t")).getMessage)
    // getLine walks from the key up through its ancestors, nearest first. "$s.a.b" has no item in
    // the map and is skipped, leaving leaf then top.
    assertEquals(Some(Seq(leaf.content, top.content)), cache.getLine("$s.a.b.c"))
    assertEquals(None, cache.getLine("$t.a"))
  }
}
