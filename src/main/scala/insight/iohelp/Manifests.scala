/*
 * Builds virtual-network manifests: a fixed system subnet tied to one network, and a VnetManifest
 * read from a YAML tree of Java maps and lists. Optional keys go through Option, so absent ones
 * become empty defaults, while values of the wrong type fail with ClassCastException. Each route
 * is keyed by its path; one with "dest" is a normal route, otherwise a "lab" block with buckets is
 * required or parsing throws.
 */
package insight.iohelp

import insight.io.manifest._
import insight.io.mask._

object Manifests {

	/**
	 * Grants the root mask and lists only the given network as a member.
	 */
	def systemSubnet( vnet:VnetManifest ):SubnetManifest = SubnetManifest(
		Path.SystemSubnetId,
		vnet.name,
		None,
		None,
		None,
		"",
		None,
		None,
		None,
		Mask.Root,
		SubnetTheme.Default,
		true,
		Seq( SubnetHeaderLink("Home","/home") ),
		vnet.id,
		Set(),
		dnet=Set(),
		vnets=Set(vnet.id),
		authorizations=Set()
	)

	object vnet {
		import java.util.{ArrayList,LinkedHashMap}
		import scala.collection.JavaConverters._

		def marshall( yaml:AnyRef ):VnetManifest = {
			val raw = yaml.asInstanceOf[LinkedHashMap[String,AnyRef]]
			val id   = raw.get("id").asInstanceOf[String]
			val name = raw.get("name").asInstanceOf[String]
			// A missing key gives null from get, which Option turns into the empty default.
			val hosts = Option(raw.get("hosts")).map( _.asInstanceOf[ArrayList[String]].asScala.toSet ).getOrElse( Set.empty )
			val subnets = Option(raw.get("subnets")).map( _.asInstanceOf[ArrayList[String]].asScala ).getOrElse( Nil )
			val featured = Option(raw.get("featured")).map( _.asInstanceOf[ArrayList[String]].asScala )
			// If two routes share a path, toMap keeps the later one.
			val routes = Option(raw.get("routes")).map( _.asInstanceOf[ArrayList[AnyRef]].asScala.map( _.asInstanceOf[LinkedHashMap[String,AnyRef]].asScala ).map{ r =>
				val path = r("path").asInstanceOf[String]
				val route = r.get("dest") match {
					case Some(dest) => path -> VnetRoute.Normal(path,dest.asInstanceOf[String])
					case None => r.get("lab").map( _.asInstanceOf[LinkedHashMap[String,AnyRef]].asScala ).map{ lab =>
						val labId = lab("id").asInstanceOf[String]
						val buckets = lab.get("buckets").map( _.asInstanceOf[ArrayList[LinkedHashMap[String,AnyRef]]].asScala.map( _.asScala ).map{ bk =>
							VnetRoute.LabRouteBucket(bk("id").asInstanceOf[String],bk("dest").asInstanceOf[String])
						}).getOrElse{
							throw new RuntimeException("Invalid lab route: %s/%s".format(labId,path))
						}
						path -> VnetRoute.LabRoute(labId,path,buckets)
					}.getOrElse{
						throw new RuntimeException("Invalid route: %s/%s".format(id,path))
					}
				}
				route
			}.toMap )
			// Subnets go in twice: once as a set, and once in their original order inside Some.
			VnetManifest(id,name,hosts,subnets.toSet,routes.getOrElse(Map.empty),Some(subnets),featured)
		}

	}

}
