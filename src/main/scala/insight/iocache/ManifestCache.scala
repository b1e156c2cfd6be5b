/*
 * Indexes fixed sets of subnet and vnet manifests into lookup maps built once at construction, so
 * optional lookups by id or host are map reads, while the require methods fall back to an internal
 * IoCacheError when an id is absent.
 */
package insight.iocache

import insight.io._
import insight.io.manifest._

case class ManifestCache(
  subnets: Set[SubnetManifest],
  vnets: Set[VnetManifest]) {

  val subnetsById: Map[SubnetId, SubnetManifest] = subnets.map { s => s.id -> s }.toMap
  val vnetsById: Map[String, VnetManifest] = vnets.map { v => v.id -> v }.toMap
  /**
   * When two vnets list the same host, this map keeps only one of them for that host.
   */
  val vnetsByHost: Map[String, VnetManifest] = vnets.flatMap { v => v.hosts.map(_ -> v) }.toMap

  def subnet(id: String) = subnetsById.get(id)

  def vnet(id: String) = vnetsById.get(id)

  def identitiyVnet(subnetId: SubnetId) = vnet(VnetManifest.identity(subnetId))

  def vnetByHost(name: String) = vnetsByHost.get(name)

  def requireSubnet(id: SubnetId) = subnet(id).getOrElse {
    IoCacheError.internal("Required subnet %s not found".format(id))
  }

  def requireVnet(id: VnetId) = vnet(id).getOrElse {
    IoCacheError.internal("Required vnet %s not found".format(id))
  }

  object reserved {
    def global = requireVnet(VnetManifest.GlobalVnetId)
    def me = requireVnet(VnetManifest.OpenId)
    def org = requireVnet(VnetManifest.AppId)
  }
}
