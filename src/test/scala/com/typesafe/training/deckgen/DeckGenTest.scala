/*
 * Checks that DeckGen renders a Jade file to HTML in the target folder, strips the given name
 * prefix and fills in params. It also checks that bad inputs are rejected with
 * IllegalArgumentException and that nothing is written when rendering fails.
 */
package com.typesafe.training.deckgen

import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test
import scala.util.Try

class DeckGenTest {

  private val dir = Files.createTempDirectory("deckgen")

  private def jade(name: String, content: String) = Files.write(dir resolve name, content getBytes utf8)

  @Test def writesHtmlWithPrefixRemovedAndParamsFilledIn(): Unit = {
    DeckGen(jade("01-intro.jade", "h1 #{company} in #{location}"), dir, Some("01-"), Map("company" -> "Acme", "location" -> "Berlin"))
    assertEquals("<h1>Acme in Berlin</h1>", new String(Files readAllBytes (dir resolve "intro.html"), utf8).trim)
  }

  @Test def rejectsMissingOrWrongFilesAndWritesNothingForBrokenJade(): Unit = {
    // A missing file, a non-.jade file and a name lacking the 01- prefix must each be rejected.
    for (file <- List(dir resolve "01-missing.jade", jade("01-intro.txt", "h1"), jade("intro.jade", "h1")))
      assertTrue(file.toString, Try(DeckGen(file, dir, Some("01-"))).failed.get.isInstanceOf[IllegalArgumentException])
    DeckGen(jade("broken.jade", "a(href="), dir)
    assertFalse(Files exists (dir resolve "broken.html"))
  }
}
