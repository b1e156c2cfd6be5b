/*
 * Checks how Manifests.vnet turns YAML into a VnetManifest, and how a system subnet is derived
 * from a manifest. The tests cover deduplication, kept ordering, route kinds, defaults for a
 * minimal manifest, and the error messages for routes that have no destination.
 */
package insight.iohelp

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import insight.Fixture._
import insight.io.manifest._
import insight.io.mask.Mask

class ManifestsTest {

  @Test def marshallsAVnet(): Unit = {
    // Hosts and subnets become sets, so [$b, $a, $b] collapses to {$a, $b}, while searchOrder
    // keeps the original list with its duplicate. The "/x" route has both dest and lab yet becomes
    // Normal, so its lab is dropped. Routes are keyed by path.
    val vnet = Manifests.vnet.marshall(yaml("""id: v
      |name: V
      |hosts: [a.example, b.example]
      |subnets: [$b, $a, $b]
      |featured: [$a]
      |routes:
      |  - {path: /x, dest: $a.X, lab: {id: ignored}}
      |  - path: /lab
      |    lab: {id: e1, buckets: [{id: one, dest: $a.One}, {id: two, dest: $b.Two}]}
      |""".stripMargin))
    assertEquals(VnetManifest("v", "V", Set("a.example", "b.example"), Set("$a", "$b"),
      Map("/x" -> VnetRoute.Normal("/x", "$a.X"), "/lab" -> VnetRoute.LabRoute("e1", "/lab",
        Seq(VnetRoute.LabRouteBucket("one", "$a.One"), VnetRoute.LabRouteBucket("two", "$b.Two")))),
      Some(Seq("$b", "$a", "$b")), Some(Seq("$a"))), vnet)
    // When subnets are absent, searchOrder is Some(Nil) rather than None, and hosts and subnets
    // are empty sets.
    assertEquals(VnetManifest("w", "W", Set.empty, Set.empty, searchOrder = Some(Nil)),
      Manifests.vnet.marshall(yaml("{id: w, name: W}")))
  }

  @Test def rejectsRoutesWithoutADestination(): Unit = {
    // A lab with no buckets and no dest fails; the message joins the lab id and path with "/",
    // giving "e1//lab".
    assertEquals("Invalid lab route: e1//lab", fails(classOf[RuntimeException])(
      Manifests.vnet.marshall(yaml("{id: v, routes: [{path: /lab, lab: {id: e1}}]}"))).getMessage)
    // A plain route with no dest fails; the message joins the vnet id and path, giving "v//x".
    assertEquals("Invalid route: v//x", fails(classOf[RuntimeException])(
      Manifests.vnet.marshall(yaml("{id: v, routes: [{path: /x}]}"))).getMessage)
  }

  @Test def systemSubnet(): Unit = {
    // The system subnet takes id "$" and Root mask. Its name comes from the manifest name, and its
    // default vnet and vnet set come from the manifest id.
    val subnet = Manifests.systemSubnet(VnetManifest("v", "V", Set.empty, Set.empty))
    assertEquals(("$", "V", Mask.Root, "v", Set("v"), true), (subnet.id, subnet.name, subnet.mask, subnet.defaultVnet,
      subnet.vnets, subnet.autoIndex))
    assertEquals(Seq(SubnetHeaderLink("Home", "/home")), subnet.links)
  }
}
