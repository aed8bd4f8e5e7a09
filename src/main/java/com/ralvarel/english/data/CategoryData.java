package com.ralvarel.english.data;

/**
 * A category of the English word store (tb_category).
 */
public class CategoryData {
    public int categoryId;
    public String category;

    public String getCategory() {
        return category;
    }
}
