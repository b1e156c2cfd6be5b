package insight.io.manifest

import insight.io._
import insight.iohelp._

/**
  * A vnet is a virtual environment of related subnets. For example the
  * default global environment or an environment specific to
  * a theme. A vnet also describes how it can be accessed, either directly
  * by way of a Cloud visit or by adding the hosts specified in the 'hosts'
  * field.
  */
case class VnetManifest(
    id: String,
    name: String,
    hosts: Set[String],
    subnets: Set[PathKey], // Subnets defined within this Vnet
    routes: Map[String, VnetRoute] = Map.empty[String, VnetRoute],
    searchOrder: Option[Seq[PathKey]] = None, // Subnets used for filename resolution
    featuredSubnets: Option[Seq[PathKey]] = None, // Subnets to feature for this Vnet (eg. page 404)
    isIdentity: Boolean = false
)

object VnetManifest {

  val OpenId                         = "open.appsite.example"
  val AppId                          = "appsite.example"
  val GlobalVnetId                   = "cloudsite.example"
  val GlobalVnetHosts: Set[String]   = Set("cloudsite.example", "local.cloudsite.example")
  val IdentityVnetHosts: Set[String] = Set("cloudsite.example", "local.cloudsite.example")

  /**
   * Identity ids sit under the global vnet host followed by the subnet's file id.
   */
  def identity(pk: PathKey): String = {
    s"cloudsite.example/${SubnetFileId(pk)}"
  }

  /**
   * The unnamed fourth argument is subnets, left empty, so this manifest has no subnets or routes.
   */
  val EmptyOpen = VnetManifest(
    id = OpenId,
    name = "Open Portal",
    hosts = Set("open.appsite.example", "open.testsite.example"),
    Set.empty
  )

  val EmptyApp = VnetManifest(
    id = AppId,
    name = "The Portal App",
    hosts = Set("appsite.example", "testsite.example"),
    Set.empty
  )

}

/**
 * Sealed, so the compiler can flag matches that miss a route variant.
 */
sealed trait VnetRoute

object VnetRoute {
  case class Normal(path: String, pk: PathKey) extends VnetRoute
  /**
   * Each bucket pairs a bucket id with the subnet served for this path.
   */
  case class LabRoute(experimentId: String, path: String, buckets: Seq[LabRouteBucket]) extends VnetRoute
  case class LabRouteBucket(bucketId: String, pk: PathKey)
}
