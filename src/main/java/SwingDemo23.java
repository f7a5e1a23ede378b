/*
 * Builds a single window that shows rows of a database table named utenti in a JTable and lets the
 * user copy, edit, add and remove them. Everything is wired inside the constructor: a startup
 * query fills the table model, and a mouse listener copies the clicked row into three text fields
 * on a yellow panel. Eight buttons then act either only on the in-memory model or through JDBC on
 * the database. Every database action opens its own connection from the same URL, user and
 * password. After each database write, the model is emptied and reloaded from a fresh SELECT.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Has no fields: every component, the table model and the connection settings are constructor
 * locals, which the anonymous listeners capture because they are never reassigned.
 */
class SwingDemo23 {
    /**
     * Must run on the event-dispatch thread, as main arranges, because it creates and shows Swing
     * components. The startup query runs here before the frame is made visible.
     */
    SwingDemo23() {
        // Crea un nuovo JFrame
        JFrame jfrm = new JFrame("Una semplice swing application");
        jfrm.setSize(800, 800);
        jfrm.setLocation(100, 100);
        // Closing the window ends the whole JVM, not just this frame.
        jfrm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Imposta il layout a null
        jfrm.setLayout(null);

        // Cambia il colore di sfondo del content pane
        jfrm.getContentPane().setBackground(Color.BLUE);

        // Informazioni per la connessione al DB
        String url = "jdbc:postgresql://localhost:5432/pippo";
        // The URL, user and password are captured by the reload, insert, update and delete
        // listeners, each of which opens a new connection per click.
        String user = "postgres";
        String password = "<DB_PASSWORD>";

        // Dati e intestazioni per la tabella
        Object[][] data = { { "Mario", "Rossi", 30 } };
        // Every row later added from the database puts id, nome and email into these three columns.
        String[] columnNames = { "Id", "Nome", "Email" };
        DefaultTableModel model = new DefaultTableModel(data, columnNames);

        // Crea la JTable
        JTable table = new JTable(model);
        // Rimuovi i record di esempio dalla tabella
        model.setRowCount(0);
        // Conteggio dei record letti
        int countRecord = 0;
        // Query
        String query = "SELECT id, nome, email FROM utenti";

        // Tentativo di connessione al database e esecuzione della query
        try (Connection connection = DriverManager.getConnection(url, user, password);
                PreparedStatement preparedStatement = connection.prepareStatement(query);
                ResultSet resultSet = preparedStatement.executeQuery()) {

            // Each row is read by column label and added to the model as three strings, so the
            // table's rows follow the order the SELECT returns them in.
            while (resultSet.next()) {
                model.addRow(new Object[] {
                        resultSet.getString("id"),
                        resultSet.getString("nome"),
                        resultSet.getString("email"),
                });
                // The count is only printed after the loop; nothing else reads it.
                countRecord++;
            }
            System.out.println("Record :" + countRecord);

        } catch (SQLException e) {
            // Gestione dell'errore: stampare un messaggio o gestire in modo appropriato
            System.err.println("Errore durante la lettura dal database: " + e.getMessage());
            // On any SQL failure, such as an unreachable server, the error is printed and the
            // window is still built, with an empty table.
            e.printStackTrace();
        }

        // Crea una JTextField
        final JTextField jtf = new JTextField(20);
        // With the frame's layout set to null, size and location must be set by hand, or the
        // component would have zero size and not appear; this field sits at frame coordinates just
        // below the scroll pane.
        jtf.setSize(200, 30); // Imposta dimensioni
        jtf.setLocation(50, 460); // Imposta posizione

        final JTextField jtfId = new JTextField(20);
        jtfId.setSize(200, 30); // Imposta dimensioni
        // These coordinates are relative to the panel, not the frame, because the fields are added
        // to the panel; the three fields are stacked 50 pixels apart at y 60, 110 and 160.
        jtfId.setLocation(0, 60); // Imposta posizione

        final JTextField jtfNome = new JTextField(20);
        jtfNome.setSize(200, 30); // Imposta dimensioni
        jtfNome.setLocation(0, 110); // Imposta posizione

        final JTextField jtfEMail = new JTextField(20);
        jtfEMail.setSize(200, 30); // Imposta dimensioni
        jtfEMail.setLocation(0, 160); // Imposta posizione

        // Creare un pannello
        JPanel panel = new JPanel();
        // The panel sits at frame position (50,500), so its fields appear at frame y 560, 610 and
        // 660.
        panel.setSize(400, 200); // Imposta dimensioni
        panel.setLocation(50, 500); // Imposta posizione
        panel.setBackground(Color.YELLOW); // Cambia il colore di sfondo del pannello

        // Crea una JLabel
        JLabel jlab = new JLabel("Questo è un pannello!");
        jlab.setSize(200, 30); // Imposta dimensioni
        jlab.setLocation(0, 10); // Imposta posizione relativa al pannello

        // Imposta il layout del pannello a null per posizionare i componenti
        panel.setLayout(null);

        // Aggiungi la label e le text field al pannello
        panel.add(jlab);
        // The field order matters to the listeners below: the first field is treated as the id
        // when updating or deleting, the second supplies the nome value on insert and update, and
        // the third supplies the email.
        panel.add(jtfId);
        panel.add(jtfNome);
        panel.add(jtfEMail);

        // Aggiungi il MouseListener alla JTable
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // getSelectedRow returns -1 when nothing is selected, for example a click below
                // the last row, so nothing is copied then.
                int selectedRow = table.getSelectedRow();
                if (selectedRow != -1) {
                    String selectedData = table.getValueAt(selectedRow, 0) + ", " +
                            table.getValueAt(selectedRow, 1) + ", " +
                            table.getValueAt(selectedRow, 2);
                    jtf.setText(selectedData);

                    // Unlike the summary line, toString is called directly here, so each cell of
                    // the selected row must be non-null.
                    jtfId.setText(table.getValueAt(selectedRow, 0).toString());
                    jtfNome.setText(table.getValueAt(selectedRow, 1).toString());
                    jtfEMail.setText(table.getValueAt(selectedRow, 2).toString());
                }
            }
        });

        // Wrapping the table in a scroll pane is what shows the column headers and adds scroll
        // bars when rows exceed the 400-pixel height.
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setSize(400, 400);
        scrollPane.setLocation(50, 50);

        JButton btnPulisciMaschera = new JButton("Pulisci Maschera");
        btnPulisciMaschera.setSize(200, 30); // Imposta dimensioni
        // The buttons form one column at x 500, spaced 40 pixels apart for the first five and 50
        // pixels for the last three.
        btnPulisciMaschera.setLocation(500, 50); // Imposta posizione

        btnPulisciMaschera.addActionListener(new ActionListener() {
            // Only empties the three panel fields; the summary field and the table are left as
            // they are.
            public void actionPerformed(ActionEvent e) {
                // Azione da eseguire quando il bottone viene premuto
                jtfId.setText("");
                jtfNome.setText("");
                jtfEMail.setText("");
            }
        });

        JButton btnInserisciRigaTabella = new JButton("Inserimento riga tabella");
        btnInserisciRigaTabella.setSize(200, 30); // Imposta dimensioni
        btnInserisciRigaTabella.setLocation(500, 90); // Imposta posizione

        btnInserisciRigaTabella.addActionListener(new ActionListener() {
            // Adds a row to the on-screen model only; nothing is written to the database, so a
            // later reload discards it.
            public void actionPerformed(ActionEvent e) {
                // Azione da eseguire quando il bottone viene premuto
                model.addRow(new Object[] {
                        jtfId.getText(),
                        jtfNome.getText(),
                        jtfEMail.getText(),
                });
            }
        });

        JButton btnCancellaRiga = new JButton("Cancella riga");
        btnCancellaRiga.setSize(200, 30); // Imposta dimensioni
        btnCancellaRiga.setLocation(500, 130); // Imposta posizione

        btnCancellaRiga.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Azione da eseguire quando il bottone viene premuto
                // Seleziona la riga in base al valore della prima colonna
                int rowToDelete = -1;
                // Scans from the top and stops at the first row whose first column equals the
                // first field's text exactly, so with duplicate values only the earliest row is
                // removed.
                for (int i = 0; i < table.getRowCount(); i++) {
                    // The cast holds because every row added by this code stores strings, whether
                    // from getString or from getText.
                    String id = (String) table.getValueAt(i, 0);
                    if (id.equals(jtfId.getText())) {
                        rowToDelete = i;
                        break;
                    }
                }

                // Controlla se la riga è stata trovata
                if (rowToDelete != -1) {
                    // Cancella la riga trovata
                    model.removeRow(rowToDelete);
                } else {
                    // When no row matches, the table is left unchanged and only a console message
                    // is printed, but the fields are still cleared below.
                    System.out.println("Nessuna riga con nome '" + jtfId.getText() + "' trovata nella tabella.");
                }
                // Pulisci la maschera
                jtfId.setText("");
                // Clearing runs in both branches, after a removal as well as after a miss.
                jtfNome.setText("");
                jtfEMail.setText("");
            }
        });

        JButton btnCancellaTutto = new JButton("Cancella tutto");
        btnCancellaTutto.setSize(200, 30); // Imposta dimensioni
        btnCancellaTutto.setLocation(500, 170); // Imposta posizione

        btnCancellaTutto.addActionListener(new ActionListener() {
            // Empties the model only; the database rows remain and come back with the reload
            // button.
            public void actionPerformed(ActionEvent e) {
                // Cancella tutte le righe
                model.setRowCount(0);

                // Pulisci la maschera
                jtfId.setText("");
                jtfNome.setText("");
                jtfEMail.setText("");
            }
        });

        JButton btnRecuperaTabella = new JButton("Ricarica Tabella");
        btnRecuperaTabella.setSize(200, 30); // Imposta dimensioni
        btnRecuperaTabella.setLocation(500, 210); // Imposta posizione

        btnRecuperaTabella.addActionListener(new ActionListener() {
            // The model is emptied before connecting, so if the connection or query fails the
            // table stays empty rather than showing the old rows.
            public void actionPerformed(ActionEvent e) {
                // Cancella tutti i record
                model.setRowCount(0);

                // Recupera i record dal database
                String query = "SELECT id, nome, email FROM utenti";

                // Tentativo di connessione al database e esecuzione della query
                try (Connection connection = DriverManager.getConnection(url, user, password);
                        PreparedStatement preparedStatement = connection.prepareStatement(query);
                        ResultSet resultSet = preparedStatement.executeQuery()) {

                    // Same reading as at startup: one model row per result row, in result order.
                    while (resultSet.next()) {
                        model.addRow(new Object[] {
                                resultSet.getString("id"),
                                resultSet.getString("nome"),
                                resultSet.getString("email"),
                        });
                    }

                    // Pulisci i dati delle celle
                    jtfId.setText("");
                    // The fields are cleared only when the whole read succeeded, since this sits
                    // inside the try.
                    jtfNome.setText("");
                    jtfEMail.setText("");

                } catch (SQLException ex) {
                    // Gestisci l'errore: stampa un messaggio o gestisci in modo appropriato
                    System.err.println("Errore durante la lettura dal database: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });

        JButton btnInserireNuovoRecord = new JButton("Aggiungi record");
        btnInserireNuovoRecord.setSize(200, 30); // Imposta dimensioni
        btnInserireNuovoRecord.setLocation(500, 260); // Imposta posizione

        btnInserireNuovoRecord.addActionListener(new ActionListener() {
            // Takes the nome value from the second field and the email from the third; the id is
            // not supplied, so the database must assign it for the insert to succeed.
            public void actionPerformed(ActionEvent e) {
                // Azione da eseguire al click del bottone
                // Dati inseriti nella maschera
                String nome = jtfNome.getText();
                String email = jtfEMail.getText();

                // Inserisci il record nel database e aggiorna la tabella
                try (Connection connection = DriverManager.getConnection(url, user, password)) {
                    // Placeholders are bound with setString, so the field text is sent as a value
                    // and never spliced into the SQL.
                    String insertSQL = "INSERT INTO utenti (nome, email) VALUES (?,?)";
                    try (PreparedStatement ps = connection.prepareStatement(insertSQL)) {
                        ps.setString(1, nome);
                        ps.setString(2, email);
                        // The reload that follows reuses this same connection and runs only if
                        // executeUpdate did not throw, so a failed insert leaves the table as it
                        // was.
                        ps.executeUpdate();

                        // Cancella tutti i record
                        model.setRowCount(0);

                        // Recupera i record dal database
                        String query = "SELECT id, nome, email FROM utenti";

                        // Esegui la query per recuperare i dati e aggiornare la tabella
                        try (PreparedStatement preparedStatement = connection.prepareStatement(query);
                                ResultSet resultSet = preparedStatement.executeQuery()) {

                            // Reloading from the database, rather than adding a row locally, shows
                            // the id the database assigned to the new record.
                            while (resultSet.next()) {
                                model.addRow(new Object[] {
                                        resultSet.getString("id"),
                                        resultSet.getString("nome"),
                                        resultSet.getString("email"),
                                });
                            }

                            // Pulisci i dati delle celle
                            jtfId.setText("");
                            jtfNome.setText("");
                            jtfEMail.setText("");

                        } catch (SQLException ex) {
                            // A failure in the reload leaves the model empty, because its rows
                            // were already cleared before the SELECT.
                            ex.printStackTrace();
                        }
                    }
                } catch (SQLException ex) {
                    // Catches failures to connect, to prepare the insert or to execute it; in that
                    // case the model is not touched.
                    ex.printStackTrace();
                }
            }
        });

        JButton btnAggiornaRecord = new JButton("Modifica record");
        btnAggiornaRecord.setSize(200, 30); // Imposta dimensioni
        btnAggiornaRecord.setLocation(500, 310); // Imposta posizione

        btnAggiornaRecord.addActionListener(new ActionListener() {
            // Takes the id from the first field, which the table click fills with the first
            // column; Integer.parseInt throws NumberFormatException for empty or non-numeric text,
            // and then nothing below runs, the fields are not cleared and no database call is
            // made.
            public void actionPerformed(ActionEvent e) {
                // Azione da eseguire al click del bottone
                // Dati inseriti nella maschera
                String nome = jtfNome.getText();
                String email = jtfEMail.getText();
                // Recupera l'ID dell'utente da aggiornare
                int id = Integer.parseInt(jtfId.getText());

                // Effettua l'aggiornamento sul database
                try (Connection connection = DriverManager.getConnection(url, user, password)) {
                    // The WHERE clause matches on id, so when no row has that id the update
                    // changes nothing and raises no error.
                    String updateSQL = "UPDATE utenti SET nome = ?, email = ? WHERE id = ?;";
                    try (PreparedStatement ps = connection.prepareStatement(updateSQL)) {
                        ps.setString(1, nome);
                        ps.setString(2, email);
                        ps.setInt(3, id);
                        ps.executeUpdate();
                    }
                } catch (SQLException ex) {
                    // The reload below sits outside this try, so it runs even when the update
                    // failed, and it always opens a second connection.
                    ex.printStackTrace();
                }

                // Cancella tutti i record
                model.setRowCount(0);

                // Recupera i record dal database
                String query = "SELECT id, nome, email FROM utenti";

                // Esegui la query per recuperare i dati e aggiornare la tabella
                try (Connection connection = DriverManager.getConnection(url, user, password);
                        PreparedStatement preparedStatement = connection.prepareStatement(query);
                        ResultSet resultSet = preparedStatement.executeQuery()) {

                    // Re-reading the whole table shows the edited values in place of the old ones.
                    while (resultSet.next()) {
                        model.addRow(new Object[] {
                                resultSet.getString("id"),
                                resultSet.getString("nome"),
                                resultSet.getString("email"),
                        });
                    }

                    // Pulisci i dati delle celle
                    jtfId.setText("");
                    // The fields are cleared only when the reload succeeded.
                    jtfNome.setText("");
                    jtfEMail.setText("");

                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        });

        JButton btnEliminaRecord = new JButton("Cancella record");
        btnEliminaRecord.setSize(200, 30); // Imposta dimensioni
        btnEliminaRecord.setLocation(500, 360); // Imposta posizione

        btnEliminaRecord.addActionListener(new ActionListener() {
            // The id again comes from the first field via parseInt, while the on-screen row
            // removed afterwards is the table's current selection, if any, not a row looked up by
            // that id. When the DELETE fails, the catch returns, so the row and the fields stay.
            public void actionPerformed(ActionEvent e) {
                // Azione da eseguire al click del bottone
                // Recupera l'ID dell'utente da cancellare
                int id = Integer.parseInt(jtfId.getText());

                // Effettua la cancellazione nel database
                try (Connection connection = DriverManager.getConnection(url, user, password)) {
                    // When no row has the given id, the delete affects zero rows and does not
                    // throw.
                    String deleteSQL = "DELETE FROM utenti WHERE id = ?;";
                    try (PreparedStatement ps = connection.prepareStatement(deleteSQL)) {
                        ps.setInt(1, id);
                        ps.executeUpdate();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    return;
                }

                // Elimina la riga dalla tabella
                int selectedRow = table.getSelectedRow();
                if (selectedRow != -1) {
                    model.removeRow(selectedRow);
                }

                // Pulisci la maschera
                jtfId.setText("");
                jtfNome.setText("");
                jtfEMail.setText("");
            }
        });

        // Aggiungi il JScrollPane al frame
        jfrm.add(scrollPane);

        // Aggiungi il JTextField al frame
        jfrm.add(jtf);

        // With a null layout, the order of these add calls only decides stacking where components
        // overlap; the positions were already fixed by setLocation.
        jfrm.add(btnPulisciMaschera);
        jfrm.add(btnInserisciRigaTabella);
        jfrm.add(btnCancellaRiga);
        jfrm.add(btnCancellaTutto);
        jfrm.add(btnRecuperaTabella);
        jfrm.add(btnInserireNuovoRecord);
        jfrm.add(btnAggiornaRecord);
        jfrm.add(btnEliminaRecord);

        // Aggiungi il pannello al frame
        jfrm.add(panel);

        // Mostra il frame
        jfrm.setVisible(true);
    }

    /**
     * Creates the window through invokeLater so that all Swing work, including the startup query
     * in the constructor, runs on the event-dispatch thread instead of the main thread.
     */
    public static void main(String[] args) {
        // Crea il frame nell'event-dispatching thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The instance is not kept; the visible frame and its listeners hold everything
                // the program needs.
                new SwingDemo23();
            }
        });
    }
}
