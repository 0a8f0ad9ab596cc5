/*
 * Builds a temporary course named fast-track with three exercise steps and one slide template,
 * then runs the command-line app on it once. The tests check the slides, copies and zip it
 * generates. They also check that bad arguments produce nothing and that parseDate accepts both
 * date forms.
 */
package com.typesafe.training.coursegen

import cli.CourseGenApp
import java.nio.file.{ Files, Path }
import java.time.LocalDate
import java.util.zip.ZipFile
import org.junit.Assert._
import org.junit.Test
import scala.collection.JavaConverters._
import scala.io.Source
import scala.util.Try

object CourseGenAppTest {

  def course(): Path = {
    // The folder name fast-track becomes the course name, which generated and the zip name rely
    // on.
    val dir = Files.createTempDirectory("course") resolve "fast-track"
    for (step <- List("001_start", "002_middle", "003_end"))
      write(dir resolve s"exercises/$step/Step.scala", step)
    // Each placeholder matches a param that CourseGen passes to DeckGen.
    write(dir resolve "slides/intro.jade", "p #{trainers}: #{company}, #{location}, #{date}")
    dir
  }

  def run(course: String, trainers: String, date: String): Path = {
    // A fresh target folder per run lets the invalid-argument test count only that run's output.
    val targetDir = Files.createTempDirectory("target")
    CourseGenApp.main(Array("--course", course, "--trainers", trainers, "--company", "Acme", "--location", "Berlin",
      "--date", date, "--target-dir", targetDir.toString))
    targetDir
  }

  def write(file: Path, content: String): Unit = {
    Files.createDirectories(file.getParent)
    Files.write(file, content.getBytes("UTF-8"))
  }

  def read(file: Path): String = new String(Files.readAllBytes(file), "UTF-8")

  /**
   * Lazy, so all tests share one generation run; the compact date 20261214 is expected to come out
   * as 2026-12-14.
   */
  lazy val generated = run(course().toString, "Ann, Bob", "20261214") resolve "fast-track"
}

class CourseGenAppTest {

  import CourseGenAppTest._

  @Test def fillsInTheSlides(): Unit =
    assertEquals("<p>Ann, Bob: Acme, Berlin, 2026-12-14</p>", read(generated resolve "slides/intro.html").trim)

  @Test def copiesTheFirstStepAsInitialStateAndTheOthersAsSolutions(): Unit = {
    assertEquals("001_start", read(generated resolve "initial-state/Step.scala"))
    assertEquals("002_middle", read(generated resolve "solutions/002_middle/Step.scala"))
    assertEquals("003_end", read(generated resolve "solutions/003_end/Step.scala"))
  }

  @Test def zipsAllOfIt(): Unit = {
    // The zip is written beside the generated folder, inside the target folder.
    val zip = new ZipFile(generated.resolveSibling("fast-track.zip").toFile)
    try {
      // Exactly four entries, because only regular files are zipped and no directory entries are
      // added.
      assertEquals(
        Set("slides/intro.html", "initial-state/Step.scala", "solutions/002_middle/Step.scala", "solutions/003_end/Step.scala")
          map ("fast-track/" + _),
        zip.entries.asScala.map(_.getName).toSet)
      assertEquals("003_end", Source.fromInputStream(zip getInputStream (zip getEntry "fast-track/solutions/003_end/Step.scala")).mkString)
    } finally zip.close()
  }

  @Test def generatesNothingForInvalidArguments(): Unit = {
    val dir = course().toString
    // Each case breaks one argument: an empty trailing trainer name, a dotted date, or a course
    // folder that doesn't exist.
    for ((course, trainers, date) <- List((dir, "Ann, ", "2026-12-14"), (dir, "Ann", "14.12.2026"), (dir + "-unknown", "Ann", "2026-12-14")))
      assertEquals(s"$course $trainers $date", 0, Files.list(run(course, trainers, date)).count)
  }

  @Test def parsesBothDateFormats(): Unit = {
    assertEquals(LocalDate.of(2026, 12, 14), parseDate("20261214"))
    assertEquals(LocalDate.of(2026, 12, 14), parseDate("2026-12-14"))
    assertTrue(Try(parseDate("2026/12/14")).isFailure)
  }
}
