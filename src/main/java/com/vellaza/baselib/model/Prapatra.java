/*
 * Holds one form question and its answer, together with the rules that govern input: field type,
 * default value, character limit, numeric range, choice options, rating steps and whether an
 * answer is required. Alongside these it keeps what the user entered locally: the range bounds as
 * typed text, an upload path or image file, and an address, plus two check flags. As a
 * Serializable it can be passed whole, including the File.
 */
package com.vellaza.baselib.model;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * A form question with its answer; the upload and range fields hold local input.
 */
public class Prapatra implements Serializable {
    /**
     * id and prapatra_id are separate ints, and both default to 0 when not set.
     */
    private int id;
    private String field_type;
    private String question;
    private String question_image;
    private String answer;
    private String default_value;
    private int character_limit;
    private String character_limit_type;
    /**
     * number_range is a list of integers and nothing here checks its size or order, so callers
     * reading a lower and upper bound must check that both exist.
     */
    private List<Integer> number_range;
    private List<ChoiceOptions> options;
    private int rating_max_step;
    /**
     * required is a boxed Boolean and is null when unset, so unboxing getRequired() into a boolean
     * throws NullPointerException; comparing with Boolean.TRUE avoids that.
     */
    private Boolean required;
    private int prapatra_id;
    /**
     * The range bounds are kept as the typed text, not as numbers, so an entry such as "1a" is
     * held as is until something parses it.
     */
    private String numberRangeFromText;
    private String numberRangeToText;
    private String upload_File;
    /**
     * java.io.File is Serializable, so the chosen image travels with the rest of the object; only
     * its path is serialized, not the file's contents.
     */
    private File upload_image;
    private String address;
    private boolean is_mandatory_check;
    private boolean is_minmax_check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getField_type() {
        return field_type;
    }

    public void setField_type(String field_type) {
        this.field_type = field_type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_image() {
        return question_image;
    }

    public void setQuestion_image(String question_image) {
        this.question_image = question_image;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public int getCharacter_limit() {
        return character_limit;
    }

    public void setCharacter_limit(int character_limit) {
        this.character_limit = character_limit;
    }

    public String getCharacter_limit_type() {
        return character_limit_type;
    }

    public void setCharacter_limit_type(String character_limit_type) {
        this.character_limit_type = character_limit_type;
    }

    public List<Integer> getNumber_range() {
        return number_range;
    }

    public void setNumber_range(List<Integer> number_range) {
        this.number_range = number_range;
    }

    public List<ChoiceOptions> getOptions() {
        return options;
    }

    public void setOptions(List<ChoiceOptions> options) {
        this.options = options;
    }

    public int getRating_max_step() {
        return rating_max_step;
    }

    public void setRating_max_step(int rating_max_step) {
        this.rating_max_step = rating_max_step;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public int getPrapatra_id() {
        return prapatra_id;
    }

    public void setPrapatra_id(int prapatra_id) {
        this.prapatra_id = prapatra_id;
    }

    public String getNumberRangeFromText() {
        return numberRangeFromText;
    }

    public void setNumberRangeFromText(String numberRangeFromText) {
        this.numberRangeFromText = numberRangeFromText;
    }

    public String getNumberRangeToText() {
        return numberRangeToText;
    }

    public void setNumberRangeToText(String numberRangeToText) {
        this.numberRangeToText = numberRangeToText;
    }

    public String getUpload_File() {
        return upload_File;
    }

    public void setUpload_File(String upload_File) {
        this.upload_File = upload_File;
    }

    public File getUpload_image() {
        return upload_image;
    }

    public void setUpload_image(File upload_image) {
        this.upload_image = upload_image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The accessors keep the field names, so these read is_mandatory_check() and is_minmax_check()
     * rather than using a get or is prefix on a camelCase name.
     */
    public boolean is_mandatory_check() {
        return is_mandatory_check;
    }

    public void setIs_mandatory_check(boolean is_mandatory_check) {
        this.is_mandatory_check = is_mandatory_check;
    }

    public boolean is_minmax_check() {
        return is_minmax_check;
    }

    public void setIs_minmax_check(boolean is_minmax_check) {
        this.is_minmax_check = is_minmax_check;
    }
}
