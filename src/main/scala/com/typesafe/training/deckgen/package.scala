/*
 * Supplies the UTF-8 charset and current-directory default that DeckGen uses for reading and
 * writing files.
 */
package com.typesafe.training

import java.nio.file.Paths
import scala.io.Codec

package object deckgen {

  val utf8 = Codec.UTF8.charSet

  val currentDir = Paths get "."
}
