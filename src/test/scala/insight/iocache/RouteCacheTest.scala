/*
 * Tests RouteCache lookups of a subnet's routes by path, including its debug node.
 */
package insight.iocache

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.io.route

class RouteCacheTest {

  @Test def findsRoutesBySubnet(): Unit = {
    val cache = RouteCache(Map("$s" -> RouteCachePartition(Map(route.HomeRoute -> "$s.Home", route.DebugRoute -> "$s.Debug")),
      "$t" -> RouteCachePartition(Map(route.HomeRoute -> "$t.Home"))))
    // HomeRoute is found under the path "~". An unknown subnet or an unknown path gives None.
    assertEquals((Some("$s.Home"), Some("$s.Debug")), (cache.get("$s", "~"), cache.getDebugNode("$s")))
    assertEquals((None, None, None), (cache.get("$s", "/x"), cache.get("$u", "~"), cache.getDebugNode("$t")))
  }
}
