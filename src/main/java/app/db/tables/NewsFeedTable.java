/*
 * Declares the news_feed table: 24 parallel column names and SQL types, a shared instance, a
 * content URI, and a cascading foreign key from user_id to users. transform passes the arrays to
 * createTableSql and getForeignKeys adds the constraint text. Changing a column therefore means
 * editing both arrays at the same index.
 */
package app.db.tables;

import android.net.Uri;

import com.dalsanor.db.Type;

public class NewsFeedTable extends Table {
    public static final String TABLE_NAME = "news_feed";

    public static final Uri contentUri = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
    public static final Uri CONTENT_URI = contentUri;

    /**
     * Entry i is typed by entry i of columnTypes, with 24 entries in each.
     */
    public static final String[] columns = new String[] {
            "_id",
            "content_type",
            "date",
            "title",
            "seen",
            "content",
            "offset",
            "tag_image",
            "inline_image",
            "time_stamp",
            "survey_state",
            "question",
            "display_result",
            "chart_option",
            "video",
            "user_id",
            "like_allowed",
            "liked",
            "int_share_allowed",
            "ext_share_allowed",
            "likes",
            "shareable_id",
            "twitter_shareable_content",
            "answers_json"
    };

    /**
     * seen, display_result, like_allowed, liked and the two share flags are BOOLEAN. date,
     * time_stamp, likes and shareable_id are INTEGER, while answers_json and the other text fields
     * are TEXT.
     */
    public static final String[] columnTypes = new String[] {
            Type.INTEGER.namePrimaryKey(), //_id
            Type.INTEGER.name(), //content_type
            Type.INTEGER.name(), //date
            Type.TEXT.name(), //title
            Type.BOOLEAN.name(), //seen
            Type.TEXT.name(), //content
            Type.INTEGER.name(), //offset
            Type.TEXT.name(), //tag_image
            Type.TEXT.name(), //inline_image
            Type.INTEGER.name(),//time_stamp
            Type.INTEGER.name(),//survey_state
            Type.TEXT.name(),//question
            Type.BOOLEAN.name(),//display_result
            Type.INTEGER.name(),//chart_option
            Type.TEXT.name(),//video
            Type.TEXT.name(), //user_id
            Type.BOOLEAN.name(), //like_allowed
            Type.BOOLEAN.name(), //liked
            Type.BOOLEAN.name(), //int_share_allowed
            Type.BOOLEAN.name(), //ext_share_allowed
            Type.INTEGER.name(), //likes
            Type.INTEGER.name(), //shareable_id
            Type.TEXT.name(), //twitter_shareable_content
            Type.TEXT.name()  //answers_json
    };

    /**
     * ourInstance is the object getInstance returns; it is built when the class loads.
     */
    public static final NewsFeedTable ourInstance = new NewsFeedTable();

    public NewsFeedTable() {
        super(TABLE_NAME);
    }

    public static NewsFeedTable getInstance() {
        return ourInstance;
    }

    @Override
    public String transform(String databaseName) {
        return createTableSql(databaseName, columns, columnTypes);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    @Override
    public String getForeignKeys() {
        // Because of ON DELETE CASCADE, deleting a user also deletes that user's news_feed rows.
        StringBuilder foreignKeysBuilder = new StringBuilder();
        foreignKeysBuilder
                .append(foreignKey("user_id", "users"))
                .append("ON DELETE CASCADE");
        return foreignKeysBuilder.toString();
    }
}
