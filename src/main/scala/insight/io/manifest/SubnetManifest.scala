/*
 * Immutable case classes that describe a subnet's configuration: its texts, mask, theme, header
 * links, default vnet and the subnets and paths it uses, with SubnetMount pairing one subnet with
 * a VnetManifest.
 */
package insight.io.manifest

import insight.io._
import insight.io.authors._
import insight.io.mask._

/**
 * authorizations and attributions default to empty; authorizations is a Set, so repeated names
 * collapse, while attributions keeps order and repeats.
 */
case class SubnetManifest(
  id: SubnetId,
  name: String,
  title: Option[String],
  lead: Option[String],
  desc: Option[String],
  root: String,
  seo: Option[String],

  gdoc: Option[String],
  gdrive: Option[String],

  mask: Mask,

  theme: SubnetTheme,
  autoIndex: Boolean,
  links: Seq[SubnetHeaderLink],

  defaultVnet: VnetId,

  unet: Set[UseSubnet],
  dnet: Set[PathKey],

  vnets: Set[PathKey],

  authorizations: Set[Username] = Set.empty,
  attributions: Seq[Username] = Nil)

/**
 * The constructor does no range check on the three channels.
 */
case class SubnetColor(r: Int, g: Int, b: Int)

/**
 * Every field defaults to a companion value, so SubnetTheme() equals SubnetTheme.Default.
 */
case class SubnetTheme(
  logo: String                = SubnetTheme.DefaultLogo,
  logoProfile: Boolean        = SubnetTheme.DefaultLogoProfile,
  background: String          = SubnetTheme.DefaultBg,
  foreground: String          = SubnetTheme.DefaultFg,
  color: SubnetColor = SubnetTheme.DefaultColor)

object SubnetTheme {
  val DefaultLogo        = "//static.project-host.example/icons/project.ico"
  val DefaultLogoProfile = false
  val DefaultBg          = "#fff"
  val DefaultFg          = "#666"
  val DefaultColor       = SubnetColor(104, 157, 246)
  /**
   * color is omitted here, so it takes DefaultColor from the parameter default.
   */
  val Default            = SubnetTheme(
    logo        = DefaultLogo,
    logoProfile = DefaultLogoProfile,
    background  = DefaultBg,
    foreground  = DefaultFg)
}

case class SubnetHeaderLink(text: String, location: String)

/**
 * Held in the unet Set, so equal id pairs are stored once.
 */
case class UseSubnet(subnetId: SubnetId, vnetId: VnetId)

case class SubnetMount(vnet: VnetManifest, subnet: SubnetManifest)
