/*
 * Sums local and downstream assert tallies into one per-kind map.
 */
package insight.iohelp

import insight.io.ast.Assert
import insight.io.prop._
import AssertCounts._

object Props
{
	def totalAsserts(counts: AssertCounts): Asserts =
	{
		val keys = counts.local.keys ++ counts.downstream.keys
		keys.foldLeft(Map.empty[Assert.Kind, Int]){case (acc, nxt) =>
			// A kind missing from one map adds zero there.
			acc + (nxt -> (counts.local.getOrElse(nxt, 0) + counts.downstream.getOrElse(nxt, 0)))
		}
	}
}
