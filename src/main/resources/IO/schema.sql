-- Schema of the program's SQLite database, created by IO.DbBroker when the file is absent.
CREATE TABLE app (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT DEFAULT '', datumZapisa TEXT DEFAULT '',
    datumIsteka TEXT DEFAULT '', period TEXT DEFAULT '', brstarta INTEGER DEFAULT 0, vnd TEXT DEFAULT '',
    serial TEXT DEFAULT '', crc TEXT DEFAULT '', sd TEXT DEFAULT '');
CREATE TABLE operateri (id INTEGER PRIMARY KEY AUTOINCREMENT, ime TEXT DEFAULT '', prezime TEXT DEFAULT '',
    username TEXT DEFAULT '', pin TEXT DEFAULT '', nivo INTEGER DEFAULT 0, role TEXT DEFAULT '', aktivan INTEGER DEFAULT 1);
CREATE TABLE lager (id INTEGER PRIMARY KEY AUTOINCREMENT, sifra TEXT DEFAULT '', naziv TEXT DEFAULT '',
    skrnaziv TEXT DEFAULT '', lager REAL DEFAULT 0, zeljenost REAL DEFAULT 0, mpcena REAL DEFAULT 0,
    nabcena REAL DEFAULT 0, marza REAL DEFAULT 0, pstopa INTEGER DEFAULT 0, jmere TEXT DEFAULT '', opis TEXT DEFAULT '',
    barcode1 TEXT DEFAULT '', barcode2 TEXT DEFAULT '', barcode3 TEXT DEFAULT '', barcode4 TEXT DEFAULT '',
    barcode5 TEXT DEFAULT '', napomena TEXT DEFAULT '', slika TEXT DEFAULT '', podgrupa1 TEXT DEFAULT '',
    podgrupa2 TEXT DEFAULT '', podgrupa3 TEXT DEFAULT '', podgrupa4 TEXT DEFAULT '', podgrupa5 TEXT DEFAULT '',
    sifragrupe TEXT DEFAULT '', weblink TEXT DEFAULT '', skriveno TEXT DEFAULT 'N', dobavljacid INTEGER DEFAULT 0, raster TEXT DEFAULT '',
    usluga TEXT DEFAULT '0', rabat REAL DEFAULT 0, psifra TEXT DEFAULT '', datunosa TEXT DEFAULT '', datizmene TEXT DEFAULT '');
CREATE TABLE lagerlista (id INTEGER PRIMARY KEY AUTOINCREMENT, idart INTEGER DEFAULT 0, naziv TEXT DEFAULT '',
    nabavka REAL DEFAULT 0, nabavljeno REAL DEFAULT 0, lager REAL DEFAULT 0, zeljenost REAL DEFAULT 0,
    mpcena REAL DEFAULT 0, nabcena REAL DEFAULT 0, marza REAL DEFAULT 0, datunosa TEXT DEFAULT '',
    datizmene TEXT DEFAULT '', brfakture TEXT DEFAULT '', fakturaid INTEGER DEFAULT 0, dobavljacid INTEGER DEFAULT 0,
    dobavljac TEXT DEFAULT '', skriveno TEXT DEFAULT 'N', rabat REAL DEFAULT 0, sumnabcene REAL DEFAULT 0,
    sumosnovice REAL DEFAULT 0, pstopa INTEGER DEFAULT 0, osnov REAL DEFAULT 0);
CREATE TABLE fakture (id INTEGER PRIMARY KEY AUTOINCREMENT, naziv TEXT DEFAULT '', sifra TEXT DEFAULT '',
    dobavljacid INTEGER DEFAULT 0, sifradobav TEXT DEFAULT '', datumfak TEXT DEFAULT '', datumval TEXT DEFAULT '', sumasapdv REAL DEFAULT 0,
    sumabezpdv REAL DEFAULT 0, sumaplaceno REAL DEFAULT 0, brfak TEXT DEFAULT '', tip TEXT DEFAULT '',
    skriveno TEXT DEFAULT 'N');
CREATE TABLE dobavljaci (id INTEGER PRIMARY KEY AUTOINCREMENT, naziv TEXT DEFAULT '', sifra TEXT DEFAULT '',
    adresa TEXT DEFAULT '', mesto TEXT DEFAULT '', brposte TEXT DEFAULT '', pib TEXT DEFAULT '',
    maticni TEXT DEFAULT '', skriveno TEXT DEFAULT 'N');
CREATE TABLE transakcije (id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT DEFAULT '', slipid TEXT DEFAULT '',
    racunid TEXT DEFAULT '', racunbr TEXT DEFAULT '', brIsecka TEXT DEFAULT '', brIzvest TEXT DEFAULT '',
    invoiceType TEXT DEFAULT '', transactionType TEXT DEFAULT '', invoiceNumber TEXT DEFAULT '',
    iznos REAL DEFAULT 0, gotovina REAL DEFAULT 0, kartica REAL DEFAULT 0, cek REAL DEFAULT 0, kes REAL DEFAULT 0,
    ostalo REAL DEFAULT 0, virman REAL DEFAULT 0, vaucer REAL DEFAULT 0, ips REAL DEFAULT 0, kusur REAL DEFAULT 0,
    popust REAL DEFAULT 0, porez REAL DEFAULT 0, marza REAL DEFAULT 0, datum TEXT DEFAULT '', pfrdatum TEXT DEFAULT '',
    vreme TEXT DEFAULT '', operater TEXT DEFAULT '', operaterid TEXT DEFAULT '', kupac TEXT DEFAULT '',
    buyerid TEXT DEFAULT '', buyerCostCenterId TEXT DEFAULT '', firma TEXT DEFAULT '', gotovinski TEXT DEFAULT '',
    referentDocumentNumber TEXT DEFAULT '', isRefunded INTEGER DEFAULT 0, skriveno TEXT DEFAULT 'N');
CREATE TABLE racuni (id INTEGER PRIMARY KEY AUTOINCREMENT, racunid TEXT DEFAULT '', artikal TEXT DEFAULT '',
    idart INTEGER DEFAULT 0, kolicina REAL DEFAULT 0, cena REAL DEFAULT 0, porez REAL DEFAULT 0, psifra TEXT DEFAULT '',
    marza REAL DEFAULT 0, popust REAL DEFAULT 0, kasir TEXT DEFAULT '', naisecku TEXT DEFAULT 'Y',
    sifrafak TEXT DEFAULT '', tip TEXT DEFAULT '', fakid INTEGER DEFAULT 0, artid INTEGER DEFAULT 0,
    skriveno TEXT DEFAULT 'N');
CREATE TABLE kartice (id INTEGER PRIMARY KEY AUTOINCREMENT, generalData TEXT DEFAULT '', iznos TEXT DEFAULT '',
    tipKartice TEXT DEFAULT '', brKartice TEXT DEFAULT '', expDate TEXT DEFAULT '', authCode TEXT DEFAULT '',
    noTID TEXT DEFAULT '', noMID TEXT DEFAULT '', kompName TEXT DEFAULT '', poruka TEXT DEFAULT '',
    inData TEXT DEFAULT '', dataEMV TEXT DEFAULT '', potpisTreba TEXT DEFAULT '', moreMessFlag TEXT DEFAULT '',
    fullRespCode TEXT DEFAULT '', transStatus TEXT DEFAULT '', imeVlasnika TEXT DEFAULT '', rrn TEXT DEFAULT '',
    pinFlag TEXT DEFAULT '', payServData TEXT DEFAULT '', vlBalance TEXT DEFAULT '', loyData TEXT DEFAULT '',
    formText TEXT DEFAULT '', dccAmount TEXT DEFAULT '');
INSERT INTO operateri (ime, prezime, username, pin, nivo, role, aktivan) VALUES ('Petar', 'Petrović', 'petar', '1234', 1, 'Kasir', 1);
INSERT INTO dobavljaci (naziv, sifra, adresa, mesto, brposte, pib, maticni) VALUES ('Kupac d.o.o.', '001', 'Glavna 1', 'Beograd', '11000', '100000001', '20000001');
INSERT INTO lager (sifra, naziv, skrnaziv, lager, zeljenost, mpcena, nabcena, marza, pstopa, psifra, jmere, barcode1) VALUES ('1', 'Hleb', 'Hleb', 20, 5, 60, 45, 20, 3, 'Ђ', 'kom', '8600000000011');
INSERT INTO lager (sifra, naziv, skrnaziv, lager, zeljenost, mpcena, nabcena, marza, pstopa, psifra, jmere, barcode1) VALUES ('2', 'Mleko', 'Mleko', 10, 5, 120, 90, 20, 3, 'Ђ', 'l', '8600000000028')
