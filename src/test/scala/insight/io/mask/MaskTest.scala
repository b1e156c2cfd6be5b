/*
 * Checks that Mask.fromIcon turns icon names into masks and that each mask carries an icon, a
 * label (which can differ from the icon, as Reject's does) and a module flag.
 */
package insight.io.mask

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture.fails

class MaskTest {

  @Test def fromIconAndFields(): Unit = {
    assertEquals(Seq(Mask.Root, Mask.Portal, Mask.Search), Seq("Root", "Portal", "Search").map(Mask.fromIcon))
    assertEquals(("Portal", "Portal", true), (Mask.Portal.icon, Mask.Portal.label, Mask.Portal.isModule))
    assertEquals(("Reject", "Dispute", false), (Mask.Reject.icon, Mask.Reject.label, Mask.Reject.isModule))
    // Book is a mask the fixtures use, yet fromIcon is expected to throw on its name.
    fails(classOf[RuntimeException])(Mask.fromIcon("Book"))
  }
}
