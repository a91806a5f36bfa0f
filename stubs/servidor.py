#!/usr/bin/env python3
"""Stand-in for the app's remote server, which can't be had here (not the real service).

Serves what the app's web clients call, from the data file it is given (dados.json by default):
the user's systems, the shortcuts, running a shortcut by id and taking an event for a system.
Every call must bring "Authorization: Bearer <token>" with the file's token (else 401); an unknown
shortcut or system gets 404. Each shortcut run and event taken is printed.

    python3 stubs/servidor.py [porta] [dados.json]
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

porta = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
arquivo = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "dados.json")
with open(arquivo, encoding="utf-8") as f:
    dados = json.load(f)


class Servidor(BaseHTTPRequestHandler):

    def responde(self, codigo, corpo=None):
        conteudo = json.dumps(corpo).encode() if corpo is not None else b""
        self.send_response(codigo)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(conteudo)))
        self.end_headers()
        self.wfile.write(conteudo)

    def autorizado(self):
        if self.headers.get("Authorization") == "Bearer " + dados["token"]:
            return True
        self.responde(401, {"erro": "token inválido"})
        return False

    def do_GET(self):
        if not self.autorizado():
            return
        if self.path == "/usuario/sistemas":
            self.responde(200, dados["sistemas"])
        elif self.path == "/atalhos":
            self.responde(200, dados["atalhos"])
        else:
            self.responde(404, {"erro": "não encontrado"})

    def do_POST(self):
        corpo = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if not self.autorizado():
            return
        atalho = re.fullmatch(r"/atalhos/(-?\d+)/executar", self.path)
        evento = re.fullmatch(r"/sistemas/(-?\d+|null)/eventos", self.path)
        if atalho:
            encontrado = next((a for a in dados["atalhos"] if a["id"] == int(atalho.group(1))), None)
            if encontrado is None:
                return self.responde(404, {"erro": "atalho desconhecido"})
            print("atalho executado: %d %s" % (encontrado["id"], encontrado["descricao"]), flush=True)
            self.responde(200)
        elif evento:
            sistema = next((s for s in dados["sistemas"] if str(s["id"]) == evento.group(1)), None)
            if sistema is None:
                return self.responde(404, {"erro": "sistema desconhecido"})
            pacote = json.loads(corpo or b"{}")
            print("evento %s recebido para o sistema %d %s: %s" % (
                pacote.get("tipoEvento"), sistema["id"], sistema["nome"], pacote), flush=True)
            self.responde(200)
        else:
            self.responde(404, {"erro": "não encontrado"})

    def log_message(self, formato, *args):
        sys.stderr.write("%s\n" % (formato % args))


if __name__ == "__main__":
    print("servidor substituto em http://localhost:%d/" % porta, flush=True)
    ThreadingHTTPServer(("localhost", porta), Servidor).serve_forever()
