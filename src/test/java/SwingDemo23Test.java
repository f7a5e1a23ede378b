/*
 * Tests the demo window end to end against a PostgreSQL table: each test reseeds the table with
 * two rows, builds the window on the event thread, then finds its table and text fields by walking
 * the component tree. Helpers fill fields, press buttons by label and select rows, always on the
 * event thread through invokeAndWait, so each step has finished before the next assertion. Results
 * are compared as sorted "id, nome, email" strings read from both the screen table and the
 * database, so row order never matters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the real window against the database pippo prepared by db/setup.sh. */
public class SwingDemo23Test {
    private static final String URL = "jdbc:postgresql://localhost:5432/pippo";
    private JFrame frame;
    private JTable table;
    private List<JTextField> fields; // summary, then the panel's three fields

    @Before
    public void setUp() throws Exception {
        try (Connection c = connect();
                PreparedStatement ps = c.prepareStatement("INSERT INTO utenti (nome, email) VALUES (?, ?)")) {
            // RESTART IDENTITY resets the id sequence, so Mario always gets id 1 and Luisa id 2;
            // START and the expected id 3 in aggiungiRecordInsertsAndReloads depend on this.
            c.createStatement().execute("TRUNCATE utenti RESTART IDENTITY");
            for (String[] row : new String[][] { { "Mario", "mario@example.com" }, { "Luisa", "luisa@example.com" } }) {
                ps.setString(1, row[0]);
                ps.setString(2, row[1]);
                ps.executeUpdate();
            }
        }
        SwingUtilities.invokeAndWait(SwingDemo23::new);
        // getFrames also returns frames disposed by earlier tests, so only a displayable one is
        // kept; if several are displayable the last wins, and if none is, frame stays null and the
        // lookup below fails.
        for (Frame f : Frame.getFrames()) {
            if (f.isDisplayable()) {
                frame = (JFrame) f;
            }
        }
        table = find(frame.getContentPane(), JTable.class).get(0);
        // The order of this list is the depth-first order of find, which the indexes 0 to 3 used
        // by type and text depend on.
        fields = find(frame.getContentPane(), JTextField.class);
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection(URL, "postgres", "<DB_PASSWORD>");
    }

    /**
     * Recurses depth-first, adding a match before its own children, so nested panels are searched
     * too.
     */
    private static <T> List<T> find(Container parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    private void click(String text) throws Exception {
        // Every button whose label matches is pressed; a label that matches none does nothing, so
        // a wrong label only shows up as a failed assertion.
        for (JButton b : find(frame.getContentPane(), JButton.class)) {
            if (b.getText().equals(text)) {
                // An exception thrown by the button's listener comes back from invokeAndWait
                // wrapped in InvocationTargetException, which
                // modificaRecordUpdatesAndEmptyIdWritesNothing relies on.
                SwingUtilities.invokeAndWait(b::doClick);
            }
        }
    }

    private void clickRow(int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The selection is set before the click is dispatched, so a listener that reads the
            // selected row sees this one.
            table.setRowSelectionInterval(row, row);
            // A single click (count 1) at point 5,5 within the table, sent straight to the table's
            // listeners.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        });
    }

    private void type(String first, String second, String third) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            fields.get(1).setText(first);
            fields.get(2).setText(second);
            fields.get(3).setText(third);
        });
    }

    private String text(int field) {
        return fields.get(field).getText();
    }

    private List<String> tableRows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            // Null cells are concatenated as the text "null", so they still produce a comparable
            // row string.
            rows.add(table.getValueAt(i, 0) + ", " + table.getValueAt(i, 1) + ", " + table.getValueAt(i, 2));
        }
        // Sorting makes the comparison with dbRows independent of display order.
        Collections.sort(rows);
        return rows;
    }

    private static List<String> dbRows() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery("SELECT id, nome, email FROM utenti")) {
            while (rs.next()) {
                // getString returns the numeric id as text, so these strings match the ones built
                // from the table.
                rows.add(rs.getString(1) + ", " + rs.getString(2) + ", " + rs.getString(3));
            }
        }
        Collections.sort(rows);
        return rows;
    }

    private static List<String> sorted(String... rows) {
        List<String> list = new ArrayList<>(List.of(rows));
        Collections.sort(list);
        return list;
    }

    private static final List<String> START = sorted("1, Mario, mario@example.com", "2, Luisa, luisa@example.com");

    @Test
    public void startShowsEveryDatabaseRow() throws Exception {
        assertEquals(START, tableRows());
    }

    @Test
    public void clickingRowCopiesItIntoTheFields() throws Exception {
        clickRow(1);
        assertEquals("2, Luisa, luisa@example.com", text(0));
        assertEquals(List.of("2", "Luisa", "luisa@example.com"), List.of(text(1), text(2), text(3)));
    }

    @Test
    public void pulisciMascheraEmptiesThePanelFields() throws Exception {
        type("1", "Mario", "mario@example.com");
        click("Pulisci Maschera");
        assertEquals(List.of("", "", ""), List.of(text(1), text(2), text(3)));
    }

    @Test
    public void inserimentoRigaAddsOnScreenOnly() throws Exception {
        type("9", "Anna", "anna@example.com");
        click("Inserimento riga tabella");
        assertEquals(sorted("1, Mario, mario@example.com", "2, Luisa, luisa@example.com", "9, Anna, anna@example.com"), tableRows());
        assertEquals(START, dbRows());
    }

    @Test
    public void cancellaRigaRemovesMatchingRowAndMissLeavesTable() throws Exception {
        // Only the id is given, so the test expects the row to be matched by id alone.
        type("1", "", "");
        click("Cancella riga");
        assertEquals(List.of("2, Luisa, luisa@example.com"), tableRows());
        // An id with no matching row must leave the table unchanged but still empty the fields.
        type("99", "x", "y");
        click("Cancella riga");
        assertEquals(List.of("2, Luisa, luisa@example.com"), tableRows());
        assertEquals(List.of("", "", ""), List.of(text(1), text(2), text(3)));
    }

    @Test
    public void cancellaTuttoThenRicaricaTabella() throws Exception {
        click("Cancella tutto");
        assertEquals(0, table.getRowCount());
        // The database still holds both rows, so the table is the only thing that was cleared.
        assertEquals(START, dbRows());
        click("Ricarica Tabella");
        assertEquals(dbRows(), tableRows());
    }

    @Test
    public void aggiungiRecordInsertsAndReloads() throws Exception {
        type("", "Anna", "anna@example.com");
        click("Aggiungi record");
        // With the identity reset and two seeded rows, the new record is expected to get id 3.
        assertTrue(dbRows().contains("3, Anna, anna@example.com"));
        assertEquals(dbRows(), tableRows());
    }

    @Test
    public void modificaRecordUpdatesAndEmptyIdWritesNothing() throws Exception {
        type("1", "Mario Rossi", "rossi@example.com");
        click("Modifica record");
        assertEquals(sorted("1, Mario Rossi, rossi@example.com", "2, Luisa, luisa@example.com"), dbRows());
        assertEquals(dbRows(), tableRows());
        // An empty id is expected to fail parsing inside the listener with NumberFormatException,
        // and the database must stay as after the first update.
        type("", "Nessuno", "nessuno@example.com");
        try {
            click("Modifica record");
            fail("an empty id must not be accepted");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
        assertEquals(sorted("1, Mario Rossi, rossi@example.com", "2, Luisa, luisa@example.com"), dbRows());
    }

    @Test
    public void cancellaRecordDeletesFromDatabaseAndTable() throws Exception {
        clickRow(0);
        click("Cancella record");
        assertEquals(List.of("2, Luisa, luisa@example.com"), dbRows());
        assertEquals(dbRows(), tableRows());
        // Clearing the selection means this second delete has to find the row from the typed id
        // rather than from a selected row.
        SwingUtilities.invokeAndWait(table::clearSelection);
        type("2", "Luisa", "luisa@example.com");
        click("Cancella record");
        assertEquals(List.of(), dbRows());
        assertEquals(List.of("", "", ""), List.of(text(1), text(2), text(3)));
    }
}
