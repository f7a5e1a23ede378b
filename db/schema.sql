-- Tabella utenti letta e scritta da SwingDemo23: l'id lo assegna il database.
CREATE TABLE IF NOT EXISTS utenti (
    id SERIAL PRIMARY KEY,
    nome TEXT,
    email TEXT
);
