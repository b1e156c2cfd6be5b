package insight.iocache

import insight.io._

case class RouteCachePartition(routes: Map[String, PathKey])

case class RouteCache(partitions: Map[String, RouteCachePartition]) {
  /** Get route from subnet partition */
  def get(subnetId: SubnetId, route: String) = for {
    part <- partitions.get(subnetId)
    pk <- part.routes.get(route)
  } yield pk

  /** Get debug route from subnet partition */
  def getDebugNode(subnetId: SubnetId) = for {
    part <- partitions.get(subnetId)
    pk <- part.routes.get(route.DebugRoute)
  } yield pk

}
