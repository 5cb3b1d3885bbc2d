/*
 * Keeps INI data as an ordered list of named sections, read from and written to a text file. load
 * builds a new INIFile line by line: a bracketed line opens a section through addSection, and
 * key=value lines go to the current one. save writes the sections back in the same order. Errors
 * in either are swallowed, so a missing file simply gives an INIFile whose isLoaded is false.
 */
package app.ini;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * INI file loader
 * Used to combine data (as section)
 */
public class INIFile {
    private List<INISection> sections = new ArrayList<>();

    /**
     * Names are not merged: a second section with the same name is appended, and getSection
     * returns the first.
     */
    public INISection addSection(String name) {
        INISection section = new INISection(name);
        sections.add(section);
        return section;
    }

    public INISection getSection(String name) {
        for (INISection section : sections)
            if (section.name.equals(name))
                return section;
        return null;
    }

    public boolean isLoaded() {
        // A file with key lines but no section header loads nothing, since lines before the first
        // header are skipped.
        return !sections.isEmpty();
    }


    public static INIFile load(String path) {
        INIFile ini = new INIFile();

        INISection currentSection = null;

        try (FileReader fileReader = new FileReader(path);
             BufferedReader reader = new BufferedReader(fileReader)) {

            String line = null;

            while ( (line = reader.readLine()) != null ) {
                // Only the whole line is trimmed; key and value keep inner spaces, so "a = b"
                // stores key "a " and value " b", and a lookup by "a" then finds nothing.
                line = line.trim();
                if (line.isBlank())
                    continue;

                if (line.startsWith("[") && line.endsWith("]")) {
                    currentSection = ini.addSection(line.substring(1, line.length() - 1));
                }
                else if (currentSection != null) {
                    // A line without '=' throws here and ends loading, keeping the sections read
                    // so far. The value is all after the first '=', so "a=b=c" stores "b=c".
                    String[] data = line.split("=", 2);
                    currentSection.add(data[0], data[1]);
                }
            }
        }
        catch (Exception e) {
        }

        return ini;
    }

    public void save(String path) {
        try {
            FileWriter fileWriter = new FileWriter(path);
            BufferedWriter writer = new BufferedWriter(fileWriter);

            for (int c = 0; c < sections.size(); c++) {
                INISection section = sections.get(c);
                // No newline follows the last value of the last section, so the file ends without
                // a line break, and a blank line separates sections.
                boolean isLastSection = c == sections.size() - 1;

                writer.write("[" + section.name + "]");
                writer.newLine();

                for (int i = 0; i < section.dataValues.size(); i++) {
                    writer.write(section.dataValues.get(i).convertToLine());
                    if (!(i == section.dataValues.size() - 1 && isLastSection))
                        writer.newLine();
                }

                if (!isLastSection)
                    writer.newLine();
            }

            writer.close();
            fileWriter.close();
        }
        catch (IOException e) {
        }
    }
}
