package com.typesafe.training.coursegen

import java.nio.file.{ Files, Path, Paths }

/**
 * A course is a folder holding `slides/` (Jade files) and `exercises/` (one folder per step).
 */
case class Course(dir: Path) {

  val name = dir.getFileName.toString
}

object Course {

  /**
   * Resolves the name against the current directory; only a directory is a course.
   */
  def find(course: String): Option[Course] =
    Some(Paths.get(course).toAbsolutePath.normalize) filter (Files isDirectory _) map Course.apply
}
