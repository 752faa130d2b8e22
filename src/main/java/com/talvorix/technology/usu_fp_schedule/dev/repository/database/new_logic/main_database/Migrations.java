/*
 * Room Migration objects for each schema step from version 1 to 6. Each is a static anonymous
 * subclass whose migrate runs raw SQL on the open database. Apart from one statement in the first
 * step, every statement is wrapped so an SQL error is only logged and the step still returns
 * normally, letting Room continue to the next version.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Migrations
{
    static Logger LOG = LoggerFactory.getLogger(Migrations.class);

    /**
     * Renames completedquiz to completed_quiz, which may fail, for example when no table has that
     * old name. It then creates teacher_comment_type outside any try, so an error there propagates
     * out of migrate.
     */
    public static Migration MIGRATION_001_002 = new Migration(1, 2)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            // startVersion and endVersion come from the Migration constructor, so this logs, e.g.,
            // Migration 1 - 2.
            LOG.info(String.format("Migration %d - %d", startVersion, endVersion));
            try
            {
                database.execSQL("ALTER TABLE `completedquiz` RENAME TO `completed_quiz`");
            }
            catch (Exception ex)
            {
                LOG.error("", ex);
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS `teacher_comment_type` (`id` INTEGER NOT NULL, `title` TEXT, `rateValueId` TEXT, PRIMARY KEY(`id`))");
        }
    };

    public static Migration MIGRATION_002_003 = new Migration(2, 3)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            LOG.info(String.format("Migration %d - %d", startVersion, endVersion));
            try
            {
                // Same statement as in the previous step; IF NOT EXISTS turns it into a no-op when
                // that step already created the table.
                database.execSQL("CREATE TABLE IF NOT EXISTS `teacher_comment_type` (`id` INTEGER NOT NULL, `title` TEXT, `rateValueId` TEXT, PRIMARY KEY(`id`))");
            }
            catch (Exception ex)
            {
                LOG.error("", ex);
            }
        }
    };

    public static Migration MIGRATION_003_004 = new Migration(3, 4)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            LOG.info(String.format("Migration %d - %d", startVersion, endVersion));
            try
            {
                // Each CREATE has its own try block, so a failure on rate does not stop rate_avg
                // from being created.
                database.execSQL("CREATE TABLE IF NOT EXISTS `rate` (`rateId` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `schoolboyId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`rateId`))");
            }
            catch (Exception ex)
            {
                LOG.error("", ex);
            }
            try
            {
                database.execSQL("CREATE TABLE IF NOT EXISTS `rate_avg` (`subjectId` INTEGER NOT NULL, `avgRate` REAL NOT NULL, `subject` TEXT, `ratesCount` INTEGER NOT NULL, PRIMARY KEY(`subjectId`))");
            }
            catch (Exception ex)
            {
                LOG.error("", ex);
            }
        }
    };

    public static Migration MIGRATION_004_005 = new Migration(4, 5)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            LOG.info(String.format("Migration %d - %d", startVersion, endVersion));
            try
            {
                database.execSQL("CREATE TABLE IF NOT EXISTS `missing_avg` (`lessonQuantity` INTEGER NOT NULL, `missingQuantity` INTEGER NOT NULL, `percentMissing` REAL NOT NULL)");
            }
            catch (Exception ex)
            {
                LOG.error("", ex);
            }
        }
    };

    public static Migration MIGRATION_005_006 = new Migration(5, 6)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            LOG.info(String.format("Migration %d - %d", startVersion, endVersion));
            try
            {
                // ADD COLUMN fails when child_id already exists. The two tables are altered in
                // separate try blocks, so one failure does not skip the other.
                database.execSQL("ALTER TABLE `missing_avg` ADD COLUMN `child_id` INTEGER");
            }
            catch (Exception ex)
            {
                LOG.error("", ex);
            }
            try
            {
                database.execSQL("ALTER TABLE `rate_avg` ADD COLUMN `child_id` INTEGER");
            }
            catch (Exception ex)
            {
                LOG.error("", ex);
            }
        }
    };
}
