package com.typesafe.training

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import scala.util.Try

package object coursegen {

  /**
   * Joins the lines of error messages.
   */
  val newLine = System.lineSeparator

  /**
   * Parses yyyyMMdd or yyyy-MM-dd; throws for anything else.
   */
  def parseDate(date: String): LocalDate =
    Try(LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE)) getOrElse LocalDate.parse(date)
}
